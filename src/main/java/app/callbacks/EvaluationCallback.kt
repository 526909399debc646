package app.callbacks

import app.crashlog.CrashLogger
import app.logs.ComponentRegistry

/**
 * A queued piece of SDK work picked by [kind]; kind 2 sends the stored crash logs of the
 * [target] crash logger's instance.
 */
class EvaluationCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            2 -> {
                val crashLogger = target as CrashLogger
                val sdkInstance = crashLogger.sdkInstance
                try {
                    if (!sdkInstance.remoteConfig.crashConfig.isEnabled) {
                        sdkInstance.logger.log { "Core_CrashSyncHandler syncPendingCrashLogs(): Crash tracker not enabled" }
                        return
                    }
                    ComponentRegistry.getAnalyticsManager(crashLogger.context, sdkInstance).syncCrashLog()
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "Core_CrashSyncHandler syncPendingCrashLogsAsync(): " }
                }
            }
        }
    }
}
