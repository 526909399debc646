package app.logs

import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.events2.EventHandler
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.model.StorageProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C8: the analytics part of an instance switched off by the compliance job and on again. */
@RunWith(RobolectricTestRunner::class)
class ComplianceSwitchesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test fun analyticsOffStopsTrackingUntilFeaturesAreEnabled() {
        val sdk = SdkInstance(SdkCredentials("C8_APP", false), SdkConfig("C8_APP"), SdkDefaults.create())
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk)
        fun stored() = repository.localRepository.getDataPoints(10).map { JSONObject(it.details).getString("EVENT_ACTION") }
        val helper = ComplianceHelper(sdk)
        TaggedRunnable(helper, context, StorageProvider(null, null), 0).run()
        assertFalse(repository.isEnabled())
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("while_off", JSONObject()))
        assertEquals(emptyList<String>(), stored())
        helper.enableFeatures(context)
        val end = System.currentTimeMillis() + 5_000
        while (!repository.isEnabled() && System.currentTimeMillis() < end) Thread.sleep(20)
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("back_on", JSONObject()))
        assertEquals(listOf("back_on"), stored())
    }
}
