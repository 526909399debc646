/*
 * Runs one of two background jobs, chosen by taskType, over each instance in the registry. One job
 * sends a periodic flush for each instance. The other reads a version string from a bundled plugin
 * asset and registers it as integration metadata for each instance. Neither job returns anything
 * to the caller, and errors are logged rather than rethrown.
 */
package sync.batch

import android.content.Context
import app.logs.SdkInstanceManager as InstanceRegistry
import integration.IntegrationManager
import app.logger.Logger2
import org.json.JSONObject
import integration.data.Integration

/**
 * taskType 0 runs a foreground periodic flush for every registered instance. Any other value
 * registers Flutter integration metadata for every registered instance.
 */
class BackgroundTask(val context: Context, val taskType: Int) : Runnable {

    override fun run() {
        when (taskType) {
            SF_TASK ->
                try {
                    Logger2.log { "BackgroundTask periodic flush" }
                    // The try wraps the whole loop, so an exception for one instance skips the
                    // flush for all instances after it.
                    for (instance in InstanceRegistry.getAllInstances().values) {
                        ExecutorHolder.runSync(context, instance, SyncTrigger.APP_FOREGROUND_PERIODIC_FLUSH, true)
                    }
                } catch (e: Throwable) {
                    Logger2.log(1, e) { "BackgroundTask periodic flush" }
                }

            else -> {
                Logger2.log { "BackgroundTask integration meta" }

                // The version is read once for all instances. A missing asset, malformed JSON or
                // an absent "version" key falls back to an empty string, so metadata is still
                // registered for every instance.
                val version = try {
                    context.assets.open("flutter_assets/packages/moengage_flutter/config.json").bufferedReader().use { reader ->
                        val json = reader.readText()
                        JSONObject(json).getString("version")
                    }
                } catch (e: Throwable) {
                    Logger2.log(1, e) { "BackgroundTask integration meta" }
                    ""
                }
                for (instance in InstanceRegistry.getAllInstances().values) {
                    IntegrationManager.addIntegrationMeta(Integration("flutter", version), instance.instanceMeta.instanceId)
                }
            }
        }
    }

    companion object {
        private const val SF_TASK = 0
    }
}
