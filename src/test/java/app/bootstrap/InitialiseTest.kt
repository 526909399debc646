package app.bootstrap

import android.app.Application
import app.activities.LogConfig
import app.activities.MoEngageEnvironmentConfig
import app.activities.SdkEnvironment
import app.logs.SdkInstanceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** A1: the public entry initialises an instance for an app id. */
@RunWith(RobolectricTestRunner::class)
class InitialiseTest {

    private val application: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun appIdGivesAnInstanceWhoseExecutorRunsInitialisation() {
        val config = SdkConfig("A1_APP").apply { logConfig = LogConfig(level = 5) }
        val instance = EngagementSdk.initialise(application, config)
        assertNotNull(instance)
        // The INITIALISATION job registers the instance under its app id.
        val deadline = System.currentTimeMillis() + 5_000
        while (SdkInstanceManager.getInstance("A1_APP") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(SdkInstanceManager.getInstance("A1_APP") === instance)
        // The instance's task handler logs the job it hands to its executor.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("Task id INITIALISATION") })
    }

    @Test(expected = IllegalStateException::class)
    fun blankAppIdThrows() {
        EngagementSdk.initialise(application, SdkConfig(" "))
    }

    @Test
    fun debugEnvironmentSuffixesTheConfigIdOnly() {
        val config = SdkConfig("A1_TEST").apply {
            environmentConfig = MoEngageEnvironmentConfig(SdkEnvironment.TEST)
        }
        val instance = EngagementSdk.initialise(application, config)!!
        assertEquals("A1_TEST_DEBUG", instance.initConfig.appId)
        assertEquals("A1_TEST", instance.instanceMeta.appId)
        assertTrue(instance.instanceMeta.isDebugBuild)
    }
}
