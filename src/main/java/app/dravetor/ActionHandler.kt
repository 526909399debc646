package app.dravetor

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.callbacks.LogMessageSupplier
import app.logger.Logger2
import app.logs.ActionLogSupplier
import app.logs.LogMessageDispatcher
import app.model.SdkInstance
import app.push.PushUtils
import org.json.JSONObject

/**
 * The push module's handler of the notification actions that put a notification off: remind
 * later (a time the user picks in a dialog) and snooze (the action's "value" in hours).
 */
class ActionHandler(@JvmField val sdkInstance: SdkInstance) {

    /** Shows the remind-later dialog on [activity] for the clicked [payload]. */
    fun remindLaterAction(activity: Activity, action: JSONObject, payload: Bundle) {
        Logger2.log(sdkInstance.logger, 0, null, null, DispatchLogSupplier(0, this, action), 7)
        if (action.optString("name") != "remindLater" || activity !is FragmentActivity) {
            Logger2.log(sdkInstance.logger, 0, null, null, LogMessageDispatcher(this, 3), 7)
            return
        }
        DispatchRunnable(activity, this, payload, 0).run()
    }

    /** Puts the notification of [payload] off by the action's "value" hours. */
    fun snoozeAction(context: Context, action: JSONObject, payload: Bundle) {
        Logger2.log(sdkInstance.logger, 0, null, null, DispatchSupplier(0, this, action), 7)
        val hours = action.optInt("value", 0)
        if (action.optString("name") != "snooze" || hours <= 0) {
            Logger2.log(sdkInstance.logger, 0, null, null, ActionLogSupplier(this, 3), 7)
            return
        }
        val alarm = PushUtils.scheduleReminder(context, sdkInstance, payload, System.currentTimeMillis() + hours * 3_600_000L, "snooze_alarm_id")
        Logger2.log(sdkInstance.logger, 0, null, null, LogMessageSupplier(1, this, alarm), 7)
    }
}
