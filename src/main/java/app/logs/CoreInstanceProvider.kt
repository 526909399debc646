package app.logs

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.executor.SdkTask
import app.model.SdkInstance
import components.TaskRunnable
import core.SdkContainer

/** The per-instance core services that the install and push-payload jobs reach. */
internal object CoreInstanceProvider {

    private val configSyncHandlers = LinkedHashMap<String, ConfigSyncHandler>()

    /** The core repository of the instance. */
    fun getRepository(context: Context, sdkInstance: SdkInstance) =
        ComponentRegistry.getRepository(context, sdkInstance)

    /** The one config-sync scheduler of the instance. */
    fun getConfigSyncHandler(sdkInstance: SdkInstance): ConfigSyncHandler = synchronized(configSyncHandlers) {
        configSyncHandlers.getOrPut(sdkInstance.instanceMeta.instanceId) { ConfigSyncHandler(sdkInstance) }
    }
}

/** Fetches and applies the instance's remote config later, as a push payload asks. */
class ConfigSyncHandler(@JvmField val sdkInstance: SdkInstance) {

    private val handler = Handler(Looper.getMainLooper())

    /** After [delayMillis], queues job "SYNC_CONFIG"; one such job runs at a time. */
    fun scheduleSync(context: Context, delayMillis: Long) {
        val appContext = context.applicationContext
        sdkInstance.logger.log { "Core_ConfigSyncHandler scheduleSync() : config sync in $delayMillis ms" }
        handler.postDelayed({
            sdkInstance.taskHandler.execute(SdkTask("SYNC_CONFIG", true, Runnable { syncConfig(appContext) }))
        }, delayMillis)
    }

    /** The config-fetch job: loads the config, puts it on the instance and applies it. */
    private fun syncConfig(context: Context) = TaskRunnable(1, context, SdkContainer(sdkInstance)).run()
}
