package app.bootstrap

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.activities.LogConfig
import app.cache.SdkInstanceCache
import app.crashlog.CrashHandler
import app.garbeto.GarbeToHelper
import app.logs.ActionLogMessageSupplier
import app.logs.ComponentRegistry
import app.model.SdkInstance
import app.remoteconfig.RemoteConfigHandler
import app.richpush.GarbeToStateObserver
import app.session2.LaunchCallback
import app.usage.CoreFeaturesProvider
import app.user.session.UserModuleRegistry

/**
 * The initialisation job that [SdkInitializer.initialise] queues as "INITIALISATION" on the
 * instance's task handler; [kind] picks the body.
 *
 * Kind 0 (the instance is registered already, by [app.logs.SdkValidator]) installs the SDK's
 * crash handler in front of the process's default handler (once per process), starts its core
 * (controller and storage) through the component registry, applies the log flag that a push
 * stored, sets up the features-usage tracker with the init config's usage, registers the rich-push
 * module's user-state observer and then tells the app's [LaunchCallback] on the main thread.
 */
class InitialisationTask(
    @JvmField val sdkInstance: SdkInstance,
    @JvmField val initializer: SdkInitializer,
    @JvmField val context: Context,
    @JvmField val launchCallback: LaunchCallback?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> initialise()
        }
    }

    private fun initialise() {
        val logger = sdkInstance.logger
        try {
            installCrashHandler()
            // Both are built once per instance id; building them here opens the instance's storage
            // before the first event arrives.
            ComponentRegistry.getMainController(sdkInstance)
            ComponentRegistry.getAnalyticsManager(context, sdkInstance)
            RemoteConfigHandler(0).loadStoredConfig(context, sdkInstance)
            // A push's log flag, stored by the push job (SdkTask), holds on the next starts too.
            if (ComponentRegistry.getRepository(context, sdkInstance).localRepository.dataAccessor.preference.getBoolean("enable_logs", false)) {
                sdkInstance.initConfig.logConfig = LogConfig(5, true)
            }
            // The features-usage tracker starts from the stored usage; the init config's usage joins it.
            SdkInstanceCache.InstanceProvider.getInstance(context, sdkInstance).setupUsageTracker()
            CoreFeaturesProvider.trackInitialisationConfigUsage(context, sdkInstance)
            // The optional in-app module starts with the instance.
            app.plugin.InAppManager.instance?.initialise(context, sdkInstance)
            // The rich-push module, when present, drops its state when the user logs out.
            if (GarbeToHelper.handler != null) {
                UserModuleRegistry.addUserStateListener(sdkInstance, GarbeToStateObserver(context, sdkInstance))
            }

            logger.log(3, message = ActionLogMessageSupplier(initializer, 28))
            val callback = launchCallback ?: return
            val appId = sdkInstance.instanceMeta.instanceId
            Handler(Looper.getMainLooper()).post {
                try {
                    callback.onInitialised(appId)
                } catch (t: Throwable) {
                    logger.log(1, t) { "Core_InitialisationHandler onSdkInitialised() : " }
                }
            }
        } catch (t: Throwable) {
            logger.log(1, t) { "Core_InitialisationHandler initialiseSdk() : " }
        }
    }

    /** The crash handler wraps whatever handler stood before it; a second instance keeps it. */
    private fun installCrashHandler() {
        synchronized(CrashHandler::class.java) {
            val current = Thread.getDefaultUncaughtExceptionHandler()
            if (current is CrashHandler) return
            Thread.setDefaultUncaughtExceptionHandler(CrashHandler(context.applicationContext, current))
        }
    }
}
