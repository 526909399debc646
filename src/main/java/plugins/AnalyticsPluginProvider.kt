package plugins

import android.content.Context
import app.model.SdkInstance

/**
 * Holds the optional analytics plug-in module, when the app has one. It is told when a user's
 * data is cleared or deleted.
 */
object AnalyticsPluginProvider {
    interface Plugin {
        fun clearData(context: Context, sdkInstance: SdkInstance)

        fun configure(context: Context, sdkInstance: SdkInstance)
    }

    @JvmStatic
    @Volatile
    var plugin: Plugin? = null
}
