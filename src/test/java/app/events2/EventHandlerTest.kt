/*
 * Exercises event tracking on started SDK instances against a local backend. Each test starts an
 * instance through the SdkStart rule, sets its remoteConfig from a ConfigResponse, and tracks
 * DataPoints through EventHandler or SdkHelper. Results are read back in two ways: stored() gives
 * the names held in the instance's local repository, and sent() gives the names in a report batch
 * the backend received. The last case changes remoteConfig after getInstance and still takes
 * effect, so the handler reads the current config on every call.
 */
package app.events2

import app.SdkStart
import app.account.Properties
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.model.SdkInstance
import backend.LocalBackend
import network.config.ConfigResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Tracking an event on a started instance: checks, store, and the syncs it requests. */
@RunWith(RobolectricTestRunner::class)
class EventHandlerTest {
    @get:Rule val sdks = SdkStart()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend
    private val context get() = sdks.context

    /**
     * Reads at most 100 data points, parses each details string as JSON and takes its
     * EVENT_ACTION. An empty repository gives an empty list.
     */
    private fun stored(sdk: SdkInstance) = ComponentRegistry.getAnalyticsManager(context, sdk)
        .localRepository.getDataPoints(100).map { JSONObject(it.details).getString("EVENT_ACTION") }

    /**
     * The index counts report requests in the order the backend received them. Callers await
     * first, because indexing past the received count throws.
     */
    private fun sent(index: Int): List<String> {
        val views = backend.received("/v1/sdk/report/add")[index].json().getJSONArray("viewsInfo")
        return (0 until views.length()).map { views.getJSONObject(it).getString("EVENT_ACTION") }
    }

    @Test fun eventsAreCheckedStoredAndSentOnFlushOrFullBatch() {
        val sdk = sdks.start("TRACK_APP")
        sdk.remoteConfig = SdkDefaults.from(
            ConfigResponse(blackListedEvents = setOf("spam"), flushEvents = setOf("buy"), eventBatchCount = 3)
        )
        val handler = EventHandler.getInstance(sdk)
        handler.trackEvent(context, DataPoint("view", JSONObject().put("item", 1)))
        handler.trackEvent(context, DataPoint("spam", JSONObject()))
        // The 200 000-character attribute is enough for "big" to be refused, as the assertion
        // below shows. The "spam" event is refused because it is in the block list.
        handler.trackEvent(context, DataPoint("big", JSONObject().put("x", "a".repeat(200_000))))
        assertEquals(listOf("view"), stored(sdk))
        // A flush event sends what is stored at once and starts the batch count again.
        handler.trackEvent(context, DataPoint("buy", JSONObject()))
        // Sending happens off the calling thread, so the test polls until the request arrives.
        sdks.await { backend.received("/v1/sdk/report/add").size == 1 }
        assertEquals(listOf("view", "buy"), sent(0))
        // With eventBatchCount 3 and the count reset by "buy", the third of these events fills the
        // batch and sends a second report holding exactly e1 to e3.
        for (name in listOf("e1", "e2", "e3")) handler.trackEvent(context, DataPoint(name, JSONObject()))
        sdks.await { backend.received("/v1/sdk/report/add").size == 2 }
        assertEquals(listOf("e1", "e2", "e3"), sent(1))
        // A blocked account tracks nothing.
        sdk.remoteConfig = SdkDefaults.from(ConfigResponse(appState = "blocked"))
        handler.trackEvent(context, DataPoint("after_block", JSONObject()))
        // The empty store also shows that events already sent were removed from it.
        assertTrue(stored(sdk).isEmpty())
    }

    @Test fun optedOutUserKeepsOnlyAllowListedEvents() {
        val sdk = sdks.start("TRACK_GDPR")
        val local = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        // The opt-out flag is written straight into the repository's preferences before anything
        // is tracked.
        local.dataAccessor.preference.putBoolean("data_tracking_opted_out", true)
        sdk.remoteConfig = SdkDefaults.from(ConfigResponse(blackListedEvents = setOf("MOE_APP_EXIT")))
        val handler = EventHandler.getInstance(sdk)
        // The plain "view" event is dropped because the user opted out.
        for (name in listOf("view", "NOTIFICATION_RECEIVED_MOE", "MOE_APP_EXIT")) {
            handler.trackEvent(context, DataPoint(name, JSONObject()))
        }
        // The block list wins over the allow-list.
        assertEquals(listOf("NOTIFICATION_RECEIVED_MOE"), stored(sdk))
    }

    @Test fun helperTracksAllowedEventsOnTheGivenInstance() {
        // Starting another instance first makes sure the helper uses the instance it is given.
        sdks.start("TRACK_FIRST")
        val sdk = sdks.start("TRACK_SECOND")
        sdk.remoteConfig = SdkDefaults.from(ConfigResponse(whitelistedEvents = setOf("allowed")))
        // "other" is not in whitelistedEvents, so it is never stored.
        SdkHelper.trackEvent(context, sdk, "other", Properties())
        SdkHelper.trackEvent(context, sdk, "allowed", Properties().addAttribute("v", "k"))
        sdks.await { stored(sdk).isNotEmpty() }
        assertEquals(listOf("allowed"), stored(sdk))
    }
}
