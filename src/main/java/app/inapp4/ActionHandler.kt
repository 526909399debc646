package app.inapp4

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.actiontype.ActionType
import app.campaign.action.NavigationActionData
import app.inapp.actions.ActionData
import app.inapp.actions.SmsAction
import app.inapp.model.CampaignPayload
import app.model.SdkInstance
import F8.DefaultAction

/**
 * Runs the actions of an in-app on [activity]: dismiss removes the in-app view, navigate opens a
 * URI or a screen of the app (with the action's key-value pairs as extras), SMS opens the
 * messaging app with the number and text filled in; a rating widget's
 * default action runs the actions it holds. The other kinds are handled by the app and only
 * logged here.
 */
class ActionHandler(private val activity: Activity, private val sdkInstance: SdkInstance) {

    private val tag = "InApp_ActionHandler"

    /** Runs [action] for the in-app [payload] shown in [inAppView]. */
    fun handleAction(inAppView: View, action: ActionData, payload: CampaignPayload) {
        try {
            sdkInstance.logger.log { "$tag handleAction() : ${action.type} for ${payload.campaignId}" }
            if (action is DefaultAction) {
                for (nested in action.actions) handleAction(inAppView, nested, payload)
                return
            }
            if (action.type == ActionType.NAVIGATE || action.type == ActionType.CUSTOM_ACTION) {
                CampaignRepositoryFactory.getController(sdkInstance).notifyClick(payload, action)
            }
            when (action.type) {
                ActionType.DISMISS -> dismiss(inAppView, payload)
                ActionType.NAVIGATE -> navigate(action as NavigationActionData)
                ActionType.SMS -> sms(action as SmsAction)
                else -> sdkInstance.logger.log { "$tag handleAction() : ${action.type} is handled by the app" }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag handleAction() : " }
        }
    }

    /** The same as [handleAction]. */
    fun execute(inAppView: View, action: ActionData, payload: CampaignPayload) = handleAction(inAppView, action, payload)

    /** Removes the in-app through its presenter, as an auto-dismiss does: the view (animated), its records, its dismissal stat. */
    private fun dismiss(inAppView: View, payload: CampaignPayload) {
        val presenter = CampaignRepositoryFactory.getController(sdkInstance).viewHandler
        val cache = app.inapp.view.ViewEngineUtils.displayCache(payload, sdkInstance)
        presenter.removeInAppView(cache, activity.applicationContext, inAppView)
        presenter.handleDismiss(cache, activity.javaClass.name, activity.applicationContext)
    }

    /** A value with a scheme opens as a URI; any other value names an activity class of the app. */
    private fun navigate(action: NavigationActionData) {
        val target = action.value
        val uri = Uri.parse(target)
        val intent = if (uri.scheme != null) Intent(Intent.ACTION_VIEW, uri)
        else Intent(activity, Class.forName(target))
        action.kvPair?.forEach { (key, value) -> intent.putExtra(key, value.toString()) }
        activity.startActivity(intent)
    }

    private fun sms(action: SmsAction) {
        sdkInstance.logger.log { "$tag smsAction() : Sms Action: $action" }
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${action.phoneNumber}")).putExtra("sms_body", action.message)
        activity.startActivity(intent)
    }
}
