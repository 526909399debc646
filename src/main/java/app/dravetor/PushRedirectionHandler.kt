package app.dravetor

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.model.SdkInstance
import org.json.JSONObject

/**
 * Opens what a clicked notification points at: the first navigation action in "moe_action"
 * (a deep link or web URL, or an activity of the app by class name), else the app's launcher
 * activity. The payload goes along as extras. A remind-later or snooze action goes to the
 * [ActionHandler] instead.
 */
class PushRedirectionHandler(private val sdkInstance: SdkInstance) {

    fun handleRedirection(payload: Bundle, activity: Activity?) {
        if (activity == null) {
            sdkInstance.logger.print(2) { "PushRedirectionHandler handleRedirection() : No activity, cannot redirect." }
            return
        }
        // Remind later and snooze put the notification off instead of opening anything.
        val action = firstAction(payload)
        when (action?.optString("name")) {
            "remindLater" -> return ActionHandler(sdkInstance).remindLaterAction(activity, action, payload)
            "snooze" -> return ActionHandler(sdkInstance).snoozeAction(activity, action, payload)
        }
        val intent = navigationIntent(action, activity)
            ?: activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        if (intent == null) {
            sdkInstance.logger.print(2) { "PushRedirectionHandler handleRedirection() : Nothing to open." }
            return
        }
        intent.putExtras(payload)
        sdkInstance.logger.print { "PushRedirectionHandler handleRedirection() : Opening $intent" }
        try {
            activity.startActivity(intent)
        } catch (t: ActivityNotFoundException) {
            sdkInstance.logger.print(1, t) { "PushRedirectionHandler handleRedirection() : Nothing to open." }
        }
    }

    private fun firstAction(payload: Bundle): JSONObject? = try {
        JSONObject(payload.getString("moe_action") ?: "{}").optJSONArray("actions")?.optJSONObject(0)
    } catch (t: Throwable) {
        sdkInstance.logger.print(1, t) { "PushRedirectionHandler firstAction() : " }
        null
    }

    private fun navigationIntent(action: JSONObject?, activity: Activity): Intent? {
        return try {
            action ?: return null
            val value = action.optString("value", "")
            if (value.isBlank()) return null
            when (action.optString("type", "")) {
                "screenName" -> Intent().setClassName(activity, value)
                else -> Intent(Intent.ACTION_VIEW, Uri.parse(value))
            }
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushRedirectionHandler navigationIntent() : " }
            null
        }
    }
}
