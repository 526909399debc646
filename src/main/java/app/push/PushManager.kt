package app.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.model.SdkInstance
import app.pushstorage.PushLocalRepositoryImpl

/** The core's access to the push module: its handler [pushBaseHandler] and its data clean-up [clearData]. */
object PushManager {

    /** The push module's handler; present, as the module is part of the SDK. */
    @JvmField
    val pushBaseHandler: PushBaseHandler? = PushBaseHandler()

    /** Clears the push data of [sdkInstance] (user deleted): stored campaigns and payloads. */
    @JvmStatic
    fun clearData(context: Context, sdkInstance: SdkInstance) {
        try {
            val database = ModuleState.getRepository(context, sdkInstance).localRepository.dataAccessor.dbAdapter.database
            database.delete(PushLocalRepositoryImpl.CAMPAIGN_LIST, null)
            database.delete(PushLocalRepositoryImpl.CAMPAIGN_PAYLOADS, null)
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "Core_PushManager clearData() : " }
        }
    }

    /** What the push module offers the core. */
    class PushBaseHandler {
        /** Opens the system's notification settings of the app. */
        fun navigateToSettings(context: Context) {
            val intent = if (Build.VERSION.SDK_INT >= 26) {
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
