/*
 * Runs CrashHandler against SdkInstances registered in the process-wide SdkInstanceManager, then
 * syncs crashes through the analytics manager and reads what reached /v1/sdk/crash/add on the
 * local backend rule. Each instance's remote defaults come from a ConfigResponse, so the tracking
 * status and the cache interval are set per test and swapped midway by replacing remoteConfig. The
 * @After step removes the app ids registered here, under the manager's lock, so other test classes
 * do not see them.
 */
package app.crashlog

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import network.config.ConfigResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which crashes are kept, and how long a sent crash keeps an equal one from being stored again. */
@RunWith(RobolectricTestRunner::class)
class CrashRulesTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    /** Instances made here leave the process-wide registry when the test ends. */
    private val appIds = ArrayList<String>()
    @After fun removeInstances() = synchronized(SdkInstanceManager) { appIds.forEach { SdkInstanceManager.instances.remove(it) } }

    /**
     * Registering the instance is what lets getInstance find it by app id, as the last assertion
     * checks.
     */
    private fun instance(appId: String, config: ConfigResponse) =
        SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.from(config))
            .also { SdkInstanceManager.addInstanceIfPossible(it); appIds += appId }

    @Test fun disabledTrackingAndOtherThreadsStoreNothingButPassTheCrashOn() {
        // Remote config blocks crash tracking, so a crash on a thread named like the SDK's is not
        // stored.
        val sdk = instance("CRASH_OFF", ConfigResponse(crashTrackerStatus = "blocked"))
        var passedOn = 0
        // Every crash is passed on to the wrapped handler whether or not it is stored, so passedOn
        // reaches 2.
        val handler = CrashHandler(ctx) { _, _ -> passedOn++ }
        val crash = IllegalStateException("not kept")
        handler.uncaughtException(Thread(null, {}, "SDK_B13_OFF-1"), crash)
        // Tracking is on again, but a crash on main is still not stored, since only SDK threads
        // are kept.
        sdk.remoteConfig = SdkDefaults.create()
        handler.uncaughtException(Thread(null, {}, "main"), crash)
        assertEquals(2, passedOn)
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        // The sync succeeds with nothing to send, and the backend receives no request.
        assertTrue(repo.syncCrashLog())
        assertTrue(backend.received("/v1/sdk/crash/add").isEmpty())
    }

    @Test fun sentCrashIsIgnoredUntilItsRetentionEnds() {
        // A cache interval of 3600 keeps a sent crash from being stored again while it lasts.
        val sdk = instance("CRASH_TTL", ConfigResponse(crashTrackerCacheInterval = 3600))
        val repo = ComponentRegistry.getAnalyticsManager(ctx, sdk)
        val handler = CrashHandler(ctx, null)
        val crash = IllegalArgumentException("sent once")
        handler.logCrash(sdk, crash)
        assertTrue(repo.syncCrashLog())
        handler.logCrash(sdk, crash)
        assertFalse(repo.isCrashIgnored(app.utils.HashUtils.hash(crash.stackTraceToString())))
        // An interval of 0 ends the retention, so after the next sync the crash no longer counts
        // as synced and can be stored and sent again.
        sdk.remoteConfig = SdkDefaults.from(ConfigResponse(crashTrackerCacheInterval = 0))
        assertTrue(repo.syncCrashLog())
        assertFalse(repo.isCrashSynced(crash.stackTraceToString()))
        handler.logCrash(sdk, crash)
        assertTrue(repo.syncCrashLog())
        val sent = backend.received("/v1/sdk/crash/add")
        // Two uploads in total: the first crash and the one logged after the retention ended.
        assertEquals(2, sent.size)
        val meta = sent[1].json().getJSONArray("crashes").getJSONObject(0).getJSONObject("meta")
        // The crashId sent is the hash of the stack trace text, the same value passed to
        // isCrashIgnored.
        assertEquals(app.utils.HashUtils.hash(crash.stackTraceToString()), meta.getString("crashId"))
        assertSame(sdk, SdkInstanceManager.getInstance("CRASH_TTL"))
    }
}
