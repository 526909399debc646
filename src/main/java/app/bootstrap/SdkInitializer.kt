/*
 * Checks a configuration, derives the final app id, builds an SdkInstance and starts its setup
 * work. The whole sequence holds one lock, so concurrent calls on the same initializer run one at
 * a time. The steps run in this order: the platform info is cached, the app id is checked and
 * suffixed, and the instance is validated, with null returned if it fails. Then the JWT flag is
 * raised, the initialisation task is queued, the application callback is submitted, the lifecycle
 * is registered and three debug lines are logged.
 */
package app.bootstrap

import android.app.Application
import app.callbacks.LogMessageSupplier
import app.defaults.FeatureFlags
import app.defaults.SdkDefaults
import app.executor.SdkTask
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.dravetor.DraveTorMessageSecond
import lifecycle.LifecycleHolder
import app.logger.Logger2
import app.logs.LogEmptyCrashTask
import app.logs.SdkValidator
import app.session2.LaunchCallback
import app.startup.ApplicationCallback
import app.utils.getPlatformInfo
import app.utils.isDebugEnvironment

class SdkInitializer {

    /**
     * The shared monitor for initialise.
     */
    val lock = Any()

    fun initialise(
        sdkConfig: SdkConfig,
        application: Application,
        launchCallback: LaunchCallback?
    ): SdkInstance? {
        synchronized(lock) {

            val context = application.applicationContext
            val receivedAppId = sdkConfig.appId
            val finalAppId: String
            // Stored globally before any check, so the cache stays set even when a check below
            // throws; DispatchTask kind 0 reads this value.
            FeatureFlags.platformInfo = context.getPlatformInfo()

            // check throws IllegalStateException with this message for a blank id, such as one
            // made only of spaces.
            check(!sdkConfig.appId.isBlank()) {
                "Workspace-Id is empty, MoEngage SDK cannot be initialised."
            }

            val isDebugBuild = isDebugEnvironment(sdkConfig.environmentConfig.environment)
            check(!receivedAppId.isBlank()) {
                "App-id cannot be blank."
            }
            // For example, appId abc in a debug environment becomes abc_DEBUG in the config, while
            // the credentials below keep abc.
            finalAppId = if (isDebugBuild) receivedAppId + "_DEBUG" else receivedAppId
            sdkConfig.appId = finalAppId

            val sdkInstance = SdkInstance(
                SdkCredentials(appId = receivedAppId, isDebugBuild = isDebugBuild),
                sdkConfig,
                SdkDefaults.create()
            )

            // An invalid instance is logged and null is returned before any task is queued or the
            // lifecycle is registered.
            if (SdkValidator.isValid(sdkInstance).not()) {
                Logger2.print(message = LogMessageSupplier(14, this, sdkInstance))
                return null
            }

            // The REST layer authorises requests (JWT) once an instance's config asks for it; the
            // instance's own requests ask for a token only when its config does.
            if (sdkConfig.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled) {
                // This line only ever sets the flag to true; a later config with JWT off does not
                // turn it off here.
                core.config.FeatureFlags.isAuthenticationEnabled = true
            }

            // The initialisation task gets the instance, this initializer, the context and the
            // optional launch callback.
            sdkInstance.executor.execute(SdkTask("INITIALISATION", true, InitialisationTask(sdkInstance, this, context, launchCallback, 0)))
            sdkInstance.executor.submit(ApplicationCallback(2, sdkInstance, application))
            LifecycleHolder.register(application)

            // A failure while building these debug logs is caught and logged at level 1, so the
            // instance is still returned.
            try {
                sdkInstance.coreLogger.log(3, message = LogEmptyCrashTask(this, 26))
                sdkInstance.coreLogger.log(3, message = DraveTorMessageSecond(16, this, sdkInstance))
                sdkInstance.coreLogger.log(3, message = GlobalLogTask(this, 1))
            } catch (e: Throwable) {
                sdkInstance.coreLogger.log(1, e, message = ExceptionLogTask(this, 2))
            }

            return sdkInstance
        }
    }
}
