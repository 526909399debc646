package app.events2

import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import network.config.ConfigResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** C1: an event passes the state, block-list and size checks, is stored, and counts towards a sync. */
@RunWith(RobolectricTestRunner::class)
class TrackEventTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()

    private fun instance(appId: String, config: ConfigResponse): SdkInstance =
        SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.from(config))
            .also { SdkInstanceManager.addInstanceIfPossible(it) }

    private fun storedNames(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        .getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    @Test fun allowedEventsAreStoredAndOthersDropped() {
        val sdk = instance("C1_STORE", ConfigResponse(blackListedEvents = setOf("BLOCKED"), eventBatchCount = 100))
        val handler = EventHandler(sdk)
        handler.trackEvent(context, DataPoint("BUY", JSONObject().put("price", 5)))
        handler.trackEvent(context, DataPoint("BLOCKED", JSONObject()))
        handler.trackEvent(context, DataPoint("HUGE", JSONObject().put("blob", "x".repeat(200_000))))
        assertEquals(listOf("BUY"), storedNames(sdk))
        assertEquals(1, handler.eventCount)
        val stored = JSONObject(ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDataPoints(1)[0].details)
        assertEquals(5, JSONObject(stored.getString("EVENT_ATTRS")).getInt("price"))

        val off = instance("C1_OFF", ConfigResponse(appState = "blocked"))
        EventHandler(off).trackEvent(context, DataPoint("BUY", JSONObject()))
        assertEquals(emptyList<String>(), storedNames(off))
    }

    @Test fun flushEventAndFullBatchResetTheCount() {
        val sdk = instance("C1_COUNT", ConfigResponse(flushEvents = setOf("CHECKOUT"), eventBatchCount = 3))
        val handler = EventHandler(sdk)
        handler.trackEvent(context, DataPoint("A", JSONObject()))
        handler.trackEvent(context, DataPoint("CHECKOUT", JSONObject()))
        assertEquals(0, handler.eventCount)
        repeat(2) { handler.trackEvent(context, DataPoint("B", JSONObject())) }
        assertEquals(2, handler.eventCount)
        handler.trackEvent(context, DataPoint("C", JSONObject()))
        assertEquals(0, handler.eventCount)
    }

    @Test fun blockListComesFirstAndOptedOutUsersPassOnlyTheAllowList() {
        val handler = EventHandler(instance("C1_RULES", ConfigResponse()))
        assertFalse(handler.isEventAllowed(false, setOf("E"), setOf("E"), "E"))
        assertTrue(handler.isEventAllowed(false, emptySet(), emptySet(), "E"))
        assertTrue(handler.isEventAllowed(true, setOf("E"), emptySet(), "E"))
        assertFalse(handler.isEventAllowed(true, setOf("F"), emptySet(), "E"))
    }
}
