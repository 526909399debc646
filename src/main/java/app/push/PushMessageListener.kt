package app.push

import android.app.Activity
import android.content.Context
import android.os.Bundle
import app.model.SdkInstance

/**
 * The app's hook into push display and clicks. The SDK keeps one per instance (see
 * [ModuleState.getCache]); an app may replace it with a subclass. [a] is the instance it serves.
 */
open class PushMessageListener(@JvmField val a: SdkInstance) {

    /**
     * Called on a click that needs a dialog or a redirection. Returns true when the listener
     * handled it itself, so the SDK does no redirection; the default handles nothing.
     */
    open fun b(payload: Bundle, activity: Activity?): Boolean {
        a.logger.print { "PushMessageListener handleCustomAction() : Not handled by the listener." }
        return false
    }

    /** A campaign was received and is about to be shown. */
    open fun onNotificationReceived(context: Context, payload: Bundle) {
        a.logger.print { "PushMessageListener onNotificationReceived() : Callback for notification received." }
    }

    /** A campaign's notification was posted. */
    open fun onNotificationShown(context: Context, payload: Bundle) {
        a.logger.print { "PushMessageListener onNotificationShown() : Callback for notification shown." }
    }

    /** The user dismissed a campaign's notification. */
    open fun onNotificationCleared(context: Context, payload: Bundle) {
        a.logger.print { "PushMessageListener onNotificationCleared() : Callback for notification cleared." }
    }
}
