package app.bootstrap

import android.app.Application
import app.logs.SdkHelper
import app.model.SdkInstance
import app.session2.LaunchCallback

/**
 * The SDK's public entry. An app calls [initialise] from Application.onCreate with its app id in
 * the [SdkConfig]; the SDK then runs on the returned instance.
 */
object EngagementSdk {

    private val initializer = SdkInitializer()

    /** Initialises an instance for the config's app id; null when the instance is not valid. */
    @JvmStatic
    @JvmOverloads
    fun initialise(application: Application, sdkConfig: SdkConfig, launchCallback: LaunchCallback? = null): SdkInstance? =
        initializer.initialise(sdkConfig, application, launchCallback)

    /**
     * Initialises an instance for the app id in the app's string resources, for a start that the
     * app did not make (a push that arrives first). Returns the instance's app id, or null.
     */
    @JvmStatic
    fun initialiseFromResources(application: Application): String? {
        val appId = SdkHelper.getAppIdFromResources(application) ?: return null
        return initialise(application, SdkConfig(appId))?.instanceMeta?.instanceId
    }
}
