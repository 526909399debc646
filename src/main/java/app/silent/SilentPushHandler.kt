package app.silent

import android.content.Context
import app.model.SdkInstance
import app.push.ModuleState

/**
 * Handles a silent push: nothing is shown; the push only wakes the SDK, whose sync and log flags
 * the push processing task has already applied. [process] records the receipt.
 */
class SilentPushHandler(private val sdkInstance: SdkInstance) {
    fun process(context: Context, isFromPush: Boolean) {
        sdkInstance.logger.print { "SilentPushHandler process() : Silent push received, from push: $isFromPush" }
        ModuleState.getRepository(context, sdkInstance).localRepository.dataAccessor.preference
            .putLong("last_silent_push_time", System.currentTimeMillis())
    }
}
