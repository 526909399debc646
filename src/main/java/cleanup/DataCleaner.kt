package cleanup

import android.content.Context
import app.model.SdkInstance
import java.io.File

/**
 * Removes what an instance keeps in the app's private storage apart from its database: its
 * shared-preference files, which carry the app id in their names.
 */
object DataCleaner {
    @JvmStatic
    fun clear(context: Context, sdkInstance: SdkInstance) {
        val appId = sdkInstance.instanceMeta.instanceId
        val folder = File(context.applicationInfo.dataDir, "shared_prefs")
        val files = folder.listFiles() ?: return
        for (file in files) {
            if (!file.name.contains(appId)) continue
            val name = file.name.removeSuffix(".xml")
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
        }
        sdkInstance.logger.log { "DataCleaner clear() : cleared stored preferences of $appId" }
    }
}
