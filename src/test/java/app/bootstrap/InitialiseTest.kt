package app.bootstrap

import android.app.Application
import app.activities.LogConfig
import app.activities.MoEngageEnvironmentConfig
import app.activities.SdkEnvironment
import app.crashlog.CrashHandler
import app.logs.SdkInstanceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper

/** The public entry initialises an instance for an app id. */
@RunWith(RobolectricTestRunner::class)
class InitialiseTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    /** The registry is process-wide; other test classes leave their instances in it. */
    @Before fun emptyRegistry() = SdkInstanceManager.instances.clear()

    @Test
    fun appIdGivesARegisteredInstanceWhoseInitialisationInstallsTheCrashHandlerAndTellsTheApp() {
        val told = mutableListOf<String>()
        val config = SdkConfig("INIT_APP").apply { logConfig = LogConfig(level = 5) }
        val instance = EngagementSdk.initialise(application, config) { told += it }
        assertNotNull(instance)
        // Registered before initialise returns, so its app id finds it at once.
        assertSame(instance, SdkInstanceManager.getInstance("INIT_APP"))
        // The INITIALISATION job tells the app on the main thread once the core is started.
        val deadline = System.currentTimeMillis() + 5_000
        while (told.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf("INIT_APP"), told)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Task id INITIALISATION") })
        // The crash handler stands in front of the previous handler, and a second instance does
        // not wrap it again.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is CrashHandler)
        EngagementSdk.initialise(application, SdkConfig("INIT_APP2")) { told += it }
        while (told.size < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler())
        assertFalse((handler as CrashHandler).defaultHandler is CrashHandler)
    }

    @Test
    fun aSixthAppIdIsRefusedButARepeatedOneIsNot() {
        for (i in 1..5) assertNotNull(EngagementSdk.initialise(application, SdkConfig("INIT_MAX$i")))
        assertNull(EngagementSdk.initialise(application, SdkConfig("INIT_MAX6")))
        assertNull(SdkInstanceManager.getInstance("INIT_MAX6"))
        assertNotNull(EngagementSdk.initialise(application, SdkConfig("INIT_MAX1")))
    }

    @Test(expected = IllegalStateException::class)
    fun blankAppIdThrows() {
        EngagementSdk.initialise(application, SdkConfig(" "))
    }

    @Test
    fun debugEnvironmentSuffixesTheConfigIdOnly() {
        val config = SdkConfig("INIT_TEST").apply {
            environmentConfig = MoEngageEnvironmentConfig(SdkEnvironment.TEST)
        }
        val instance = EngagementSdk.initialise(application, config)!!
        assertEquals("INIT_TEST_DEBUG", instance.initConfig.appId)
        assertEquals("INIT_TEST", instance.instanceMeta.appId)
        assertTrue(instance.instanceMeta.isDebugBuild)
    }
}
