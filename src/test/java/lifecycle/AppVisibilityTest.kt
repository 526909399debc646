/*
 * Runs the SDK under Robolectric against the LocalBackend rule and checks two things: what happens
 * when the only activity stops, and what the periodic background task flushes. The first test adds
 * a probe to LifecycleHolder's lists and expects a fixed order: foreground on setup, then close,
 * then an ON_BACKGROUND bus event. It then expects stored events uploaded and an app-exit data
 * point stored. The other tests check that BackgroundTask flushes each registered instance and
 * that a blocked instance uploads nothing.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.DispatchRunnable
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import bus.BusEventType
import notifier.Notifier
import observers.AppForegroundTask
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.EventStore
import sync.batch.BackgroundTask
import network.config.ConfigResponse
import java.util.Collections

/** The app going to the background, and the app in the foreground (its periodic flush). */
@RunWith(RobolectricTestRunner::class)
class AppVisibilityTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    @Before fun setUp() {
        // Instances live in a process-wide registry; clearing it keeps instances from earlier
        // tests out of the flushes checked here.
        SdkInstanceManager.instances.clear()
    }

    /**
     * Polls the condition every 20 ms for up to 10 seconds and returns its final value, so
     * asynchronous background work can finish before asserting.
     */
    private fun until(condition: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return condition()
    }

    /**
     * Collects the EVENT_ACTION of every event in all report/add bodies received for one app ID,
     * in arrival order.
     */
    private fun sentEvents(appId: String) = backend.received("/v1/sdk/report/add").filter { it.appId() == appId }
        .flatMap { r -> r.json().getJSONArray("viewsInfo").let { v -> (0 until v.length()).map { v.getJSONObject(it).optString("EVENT_ACTION") } } }

    @Test fun backgroundSendsStoredDataTracksAppExitAndTellsListenersOnce() {
        val sdk = EngagementSdk.initialise(app, SdkConfig("A9_APP"))!!
        EventStore.saveEvent(app, JSONObject().put("EVENT_ACTION", "in_foreground"), sdk)
        val calls = Collections.synchronizedList(mutableListOf<String>())
        val task = object : AppForegroundTask {
            override fun onInit(context: Context) { calls += "foreground" }
            override fun close(context: Context) { calls += "background" }
        }
        // The probe goes into both shared lists and is removed in the finally block, so it cannot
        // fire during other tests.
        LifecycleHolder.foregroundTasks += task
        LifecycleHolder.observers += task
        Notifier.getEventBus(sdk).subscribe(BusEventType.ON_BACKGROUND) { calls += "bus" }
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup()
            assertEquals(listOf("foreground"), calls)
            activity.pause().stop()
            // The background callbacks run asynchronously, hence waiting for all three entries
            // before checking their order.
            assertTrue(until { calls.size == 3 })
            assertEquals(listOf("foreground", "background", "bus"), calls)
            assertTrue(until { "in_foreground" in sentEvents("A9_APP") })
            val local = ComponentRegistry.getAnalyticsManager(app, sdk).localRepository
            assertTrue(until { local.getDataPoints(10).any { "MOE_APP_EXIT" in it.details } })
        } finally {
            LifecycleHolder.foregroundTasks -= task
            LifecycleHolder.observers -= task
        }
    }

    @Test fun periodicFlushSendsEveryInstancesData() {
        for (id in listOf("A10_ONE", "A10_TWO")) {
            val sdk = EngagementSdk.initialise(app, SdkConfig(id))!!
            EventStore.saveEvent(app, JSONObject().put("EVENT_ACTION", "e_$id"), sdk)
        }
        // The assertions below do not poll, so both instances' uploads are expected to be done
        // when run() returns.
        BackgroundTask(app, 0).run()
        assertEquals(listOf("e_A10_ONE"), sentEvents("A10_ONE"))
        assertEquals(listOf("e_A10_TWO"), sentEvents("A10_TWO"))
    }

    @Test fun disabledInstanceRunsNoBackgroundStep() {
        // Defaults derived from a config with appState "blocked" are given to this instance.
        val blocked = SdkDefaults.from(ConfigResponse(appState = "blocked"))
        val sdk = SdkInstance(SdkCredentials("A9_OFF", false), SdkConfig("A9_OFF"), blocked)
        SdkInstanceManager.addInstanceIfPossible(sdk)
        EventStore.saveEvent(app, JSONObject().put("EVENT_ACTION", "kept"), sdk)
        DispatchRunnable(app, 1, ComponentRegistry.getMainController(sdk)).run()
        // Nothing is uploaded, and the stored event stays in the local repository.
        assertTrue(backend.received("/v1/sdk/report/add").isEmpty())
        val local = ComponentRegistry.getAnalyticsManager(app, sdk).localRepository.getDataPoints(10)
        assertEquals(listOf("kept"), local.map { JSONObject(it.details).getString("EVENT_ACTION") })
    }
}
