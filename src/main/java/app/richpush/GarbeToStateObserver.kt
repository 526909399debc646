/*
 * Reacts to user-state updates: when a logout starts, it clears the rich-push state for its
 * context and instance, and it ignores every other state. A failure in the clearing is caught and
 * logged on its own, and an outer catch logs anything else, so no exception leaves onStateUpdated.
 */
package app.richpush

import android.content.Context
import app.callbacks.UserState
import app.callbacks.UserStateData
import app.callbacks.UserStateListener
import app.pushhelper.RichPushHelper
import app.model.SdkInstance

class GarbeToStateObserver(val context: Context, val sdkInstance: SdkInstance) : UserStateListener {
    override fun onStateUpdated(state: UserStateData) {
        try {
            sdkInstance.logger.log { "RichPush_6.1.0_GarbeToUserStateObserver onStateChange() : $state" }
            when (state.state) {
                UserState.LOGOUT_STARTED -> {
                    try {
                        RichPushHelper.clearRichPushState(context, sdkInstance)
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(1, e) { "RichPush_RichPushHelper clearRichPushState() : " }
                    }
                }
                else -> { }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) { "RichPush_6.1.0_GarbeToUserStateObserver onStateChange() : " }
        }
    }
}
