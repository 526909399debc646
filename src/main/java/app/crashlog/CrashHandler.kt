/*
 * Catches uncaught exceptions on SDK-named threads, works out which registered SDK instances
 * should get them, saves each crash unless it is ignored or already synced, and queues a crash-log
 * sync. The path runs from uncaughtException to handleSdkThreadCrash, then reportCrash, then
 * logCrash. Each step catches its own failures, and the previously installed handler runs last.
 */
package app.crashlog

import android.content.Context
import app.logger.Logger2 as Logger
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager as SdkRegistry
import app.model.SdkInstance
import app.utils.HashUtils

class CrashHandler(
    val context: Context,
    val defaultHandler: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {

    /**
     * Crash tracking is switched on or off per instance by its remote config. The crash is saved
     * before the sync task is submitted on that instance's shared logger.
     */
    fun reportCrash(instance: SdkInstance, crash: Throwable) {
        try {
            instance.logger.log(message = { "CrashHandler reportCrash() : " })
            if (!instance.remoteConfig.crashConfig.isEnabled) {
                instance.logger.log(message = { "CrashHandler reportCrash() : crash tracking is disabled" })
                return
            }
            logCrash(instance, crash)
            CrashLogger.CrashLoggerFactory.getInstance(context, instance).syncCrashLog()
        } catch (t: Throwable) {
            instance.logger.log(1, t, message = { "CrashHandler reportCrash() : " })
        }
    }

    fun handleSdkThreadCrash(threadName: String, error: Throwable) {
        try {
            Logger.print(message = { "CrashHandler handleSdkThreadCrash() : $threadName" })
            // Threads of one instance are named "SDK_<instance id>-<n>"; other SDK threads carry
            // no instance id.
            val colonIndex = threadName.removePrefix(SDK_THREAD_PREFIX).substringBeforeLast("-")
                .takeIf { id -> SdkRegistry.getInstance(id) != null }
            // For "SDK_abc-2" the id is "abc", and a name with no "-" keeps all the text after the
            // prefix. The id counts only if the registry knows it. Otherwise this is null and the
            // crash goes to every registered instance.
            if (colonIndex != null) {
                val key = SdkRegistry.getAllInstances().entries.firstOrNull { (_, instance) ->
                    instance.instanceMeta.instanceId == colonIndex
                }
                if (key != null) {
                    reportCrash(key.value, error)
                }
                // Returning here keeps a crash on a known instance's thread away from the other
                // instances, even when no entry matched.
                return
            }
            for (entry in SdkRegistry.getAllInstances().entries) {
                reportCrash(entry.value, error)
            }
        } catch (t: Throwable) {
            Logger.print(1, t, message = { "CrashHandler handleSdkThreadCrash() : " })
        }
    }

    fun logCrash(instance: SdkInstance, crash: Throwable) {
        try {
            instance.logger.log(message = { "CrashHandler logCrash() : " })
            val trimmer = ComponentRegistry.getAnalyticsManager(context, instance)
            // The ignore list is checked by a hash of the stack trace and the synced list by the
            // trace text itself; a match in either skips saving.
            if (trimmer.isCrashIgnored(HashUtils.hash(crash.stackTraceToString())) || trimmer.isCrashSynced(crash.stackTraceToString())) {
                instance.logger.log(message = { "CrashHandler logCrash() : crash is ignored" })
                return
            }
            trimmer.saveCrash(crash)
        } catch (t: Throwable) {
            instance.logger.log(1, t, message = { "CrashHandler logCrash() : " })
        }
    }

    override fun uncaughtException(
        thread: Thread,
        error: Throwable,
    ) {
        try {
            Logger.print(message = { "CrashHandler uncaughtException() : ${thread.name}" })
            val name = thread.name
            if (name.startsWith(SDK_THREAD_PREFIX)) {
                Logger.print(message = { "CrashHandler uncaughtException() : crash on an SDK thread" })
                handleSdkThreadCrash(thread.name, error)
            }
        } catch (t: Throwable) {
            Logger.print(1, t, message = { "CrashHandler uncaughtException() : " })
        } finally {
            // Because this runs in finally, every crash, whether or not it happened on an SDK
            // thread, reaches the previously installed handler, even if reporting threw.
            defaultHandler?.uncaughtException(thread, error)
        }
    }

    companion object {
        /** The name prefix of the SDK's threads (see the instance's and the sync's thread factories). */
        const val SDK_THREAD_PREFIX = "SDK_"
    }
}
