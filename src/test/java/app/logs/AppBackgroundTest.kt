package app.logs

import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.events2.EventHandler
import app.instance.SdkCredentials
import app.model.SdkInstance
import backend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import utils.NetworkRequestHelper

/** A9, B7: going to the background sends the stored events, tracks the app exit and ends the session. */
@RunWith(RobolectricTestRunner::class)
class AppBackgroundTest {

    private lateinit var backend: Backend
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        backend = Backend.start(0)
        NetworkRequestHelper.baseUrl = backend.baseUrl()
    }

    @After fun tearDown() {
        backend.stop()
        SdkInstanceManager.instances.clear()
    }

    private fun sentNames(appId: String) = backend.received("/v1/sdk/report/add").filter { it.appId() == appId }
        .flatMap { r -> r.json().getJSONArray("viewsInfo").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("EVENT_ACTION") } } }

    private fun storedNames(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        .getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    @Test fun backgroundSendsDataTracksExitAndEndsTheSession() {
        val sdk = SdkInstance(SdkCredentials("A9_APP", false), SdkConfig("A9_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("BROWSE", JSONObject()))
        val analytics = ComponentRegistry.getDeviceController(context, sdk)
        assertTrue(analytics.sessionActive)

        DispatchRunnable(context, 1, ComponentRegistry.getMainController(sdk)).run()
        assertTrue(sentNames("A9_APP").contains("BROWSE"))
        assertFalse(analytics.sessionActive)
        val end = System.currentTimeMillis() + 5_000
        while ("MOE_APP_EXIT" !in storedNames(sdk) + sentNames("A9_APP") && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue("MOE_APP_EXIT" in storedNames(sdk) + sentNames("A9_APP"))

        // A disabled SDK does nothing when the app goes to the background.
        val off = SdkInstance(SdkCredentials("A9_OFF", false), SdkConfig("A9_OFF"), SdkDefaults.from(network.config.ConfigResponse(appState = "blocked")))
        SdkInstanceManager.addInstanceIfPossible(off)
        DispatchRunnable(context, 1, ComponentRegistry.getMainController(off)).run()
        Thread.sleep(300)
        assertTrue(storedNames(off).isEmpty())
        assertTrue(sentNames("A9_OFF").isEmpty())
    }
}
