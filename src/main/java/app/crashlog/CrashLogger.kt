/*
 * Keeps one crash logger per app id and queues crash-log sync work on an SDK instance's task
 * manager. CrashHandler.reportCrash gets the logger through the factory, which locks the shared
 * map, and then calls syncCrashLog. buildMeta separately turns crash details and device state into
 * a single JSON attribute.
 */
package app.crashlog

import android.content.Context
import android.os.Build
import app.attributes.StringAttribute
import app.callbacks.EvaluationCallback
import lifecycle.LifecycleHolder
import app.executor.SdkTask
import app.model.SdkInstance
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject

class CrashLogger(
    val context: Context,
    val sdkInstance: SdkInstance,
) {

    companion object {

        // One logger per app id
        val instances = LinkedHashMap<String, CrashLogger>()

        /**
         * A null crashId becomes a JSON null. appState reflects the lifecycle holder at the moment
         * this call runs.
         */
        fun buildMeta(crashId: String?, crashTime: String): List<StringAttribute> {
            val meta = buildJsonObject {
                put("crashId", JsonPrimitive(crashId))
                put("crashTime", JsonPrimitive(crashTime))
                put("manufacturer", JsonPrimitive(Build.MANUFACTURER))
                put("model", JsonPrimitive(Build.MODEL))
                put(
                    "appState",
                    JsonPrimitive(
                        if (LifecycleHolder.isForeground) "foreground" else "background"
                    )
                )
            }.toString()
            return listOf(StringAttribute("meta", meta))
        }
    }

    object CrashLoggerFactory {

        fun getInstance(context: Context, sdkInstance: SdkInstance): CrashLogger {
            // The map is read and written under its lock, so one logger is created per app id.
            return synchronized(instances) {
                // A later call with the same app id returns the existing logger, so its context
                // and instance are the ones from the first call.
                instances[sdkInstance.meta.appId] ?: CrashLogger(context, sdkInstance).also {
                    instances[sdkInstance.meta.appId] = it
                }
            }
        }
    }

    fun syncCrashLog() {
        with(sdkInstance) {
            try {
                logger.log(message = { "CrashLogger syncCrashLog() : " })
                // Only the submission happens here; a failure to submit is logged rather than
                // thrown.
                taskManager.submit(
                    SdkTask(
                        "TAG_SYNC_CRASH_LOG",
                        true,
                        EvaluationCallback(this@CrashLogger, 2),
                    )
                )
            } catch (t: Throwable) {
                logger.log(1, t, message = { "CrashLogger syncCrashLog() : " })
            }
        }
    }
}
