package app.logging.messages

import android.content.Context
import app.bridge2.SwitchTask
import app.executor.SdkTask
import app.model.SdkInstance
import app.state.TrackingState
import java.util.Collections

/**
 * Remote logging: whether an instance's logs may go to the backend. The account's remote config
 * must allow it; the app or a push payload then switches it on or off per instance.
 */
object RemoteLogManager {

    @JvmField
    val instance: RemoteLogManager = this

    /** Held while logging is switched on or off, so one switch finishes before the next starts. */
    @JvmField
    val lock = Any()

    private val enabledInstances: MutableSet<String> = Collections.synchronizedSet(LinkedHashSet())

    /** Switches remote logging on for the instance when its remote config allows it, else off. */
    fun enable(context: Context, sdkInstance: SdkInstance) {
        if (!sdkInstance.remoteConfig.moduleState.isRemoteLoggingEnabled) {
            sdkInstance.logger.log { "Core__RemoteLogManager enableLogger() : remote logging not allowed" }
            disable(context, sdkInstance)
            return
        }
        enabledInstances.add(sdkInstance.instanceMeta.instanceId)
        sdkInstance.logger.log { "Core__RemoteLogManager enableLogger() : logs enabled" }
    }

    fun disable(context: Context, sdkInstance: SdkInstance) {
        if (!enabledInstances.remove(sdkInstance.instanceMeta.instanceId)) {
            sdkInstance.logger.log { "Core__RemoteLogManager disableLogger() : logs already disabled" }
            return
        }
        sdkInstance.logger.log { "Core__RemoteLogManager disableLogger() : logs disabled" }
    }

    /** Remote logging follows the instance's data-tracking [state]: switched as a job of the instance. */
    fun onLogStateChanged(context: Context, sdkInstance: SdkInstance, state: TrackingState) {
        sdkInstance.taskHandler.execute(SdkTask("REMOTE_LOG_STATE", false, SwitchTask(sdkInstance, state, context, 5)))
    }

    fun isEnabled(sdkInstance: SdkInstance): Boolean = sdkInstance.instanceMeta.instanceId in enabledInstances
}
