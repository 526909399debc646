package app

import android.app.Application
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * Starts SDK instances as an app does (the public initialise call) for one test, and puts the
 * process-wide instance registry back as it was afterwards: the SDK allows only a few instances
 * per process, and other test classes register theirs in the same sandbox (the first one
 * registered stays the default instance).
 */
class SdkStart : ExternalResource() {
    private val saved = LinkedHashMap<String, SdkInstance>()
    private val defaultField = SdkInstanceManager::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }
    private var savedDefault: Any? = null
    val context: Application get() = RuntimeEnvironment.getApplication()

    override fun before() {
        saved.putAll(SdkInstanceManager.instances)
        savedDefault = SdkInstanceManager.defaultInstance
        SdkInstanceManager.instances.clear()
    }

    override fun after() {
        SdkInstanceManager.instances.clear()
        SdkInstanceManager.instances.putAll(saved)
        defaultField.set(null, savedDefault)
    }

    /** Initialises [appId] and waits until its INITIALISATION job has registered it. */
    fun start(appId: String, config: SdkConfig = SdkConfig(appId)): SdkInstance {
        val sdk = EngagementSdk.initialise(context, config)!!
        await { SdkInstanceManager.getInstance(appId) === sdk }
        return sdk
    }

    /** Polls [condition] (running the main looper) until it holds, for up to ten seconds. */
    fun await(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
