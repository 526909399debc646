package sync.batch

import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.events2.EventHandler
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.NetworkRequestHelper

/** A10: the periodic flush in the foreground sends what every instance has stored. */
@RunWith(RobolectricTestRunner::class)
class PeriodicFlushTest {

    private val backend = Backend.start(0)

    @After fun tearDown() {
        backend.stop()
        SdkInstanceManager.instances.clear()
    }

    @Test fun everyInstanceIsFlushed() {
        val context = RuntimeEnvironment.getApplication()
        NetworkRequestHelper.baseUrl = backend.baseUrl()
        for (appId in listOf("A10_ONE", "A10_TWO")) {
            val sdk = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
            SdkInstanceManager.addInstanceIfPossible(sdk)
            EventHandler.getInstance(sdk).trackEvent(context, DataPoint("SEEN_$appId", JSONObject()))
        }
        BackgroundTask(context, 0).run()
        for (appId in listOf("A10_ONE", "A10_TWO")) {
            val sent = backend.received("/v1/sdk/report/add").filter { it.appId() == appId }
            assertEquals(1, sent.size)
            assertEquals("SEEN_$appId", sent[0].json().getJSONArray("viewsInfo").getJSONObject(0).getString("EVENT_ACTION"))
        }
    }
}
