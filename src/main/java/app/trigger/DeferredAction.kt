/*
 * Packs a piece of work into a no-argument function: the constructor captures a target and two
 * operands, and invoke() casts them to the types its kind branch expects. A kind paired with
 * operands of other types is accepted when built and fails with ClassCastException only when
 * invoked. The string kinds just return message text, while the remaining kinds do their work and
 * return Unit.
 */
package app.trigger

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.callbacks.UserStateData
import app.logs.ReverseLogMessageSupplier
import app.push.PushHandler
import app.inapp.model.CampaignPayload
import campaign.MetaIdentifiers
import app.inapp4.InAppActivityTracker
import app.inapp4.InAppUtils
import app.inapp4.ViewHandler
import app.inapp.actions.ActionData
import app.inapp.cache.InAppCache
import app.logger.Logger2
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.TriggerPoint

/**
 * Deferred work chosen by [kind]: cases 0 to 3 build log messages, case 4 removes an in-app
 * view and notifies its handler, any other value logs through the push message listener.
 */
class DeferredAction(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return "TriggerEvaluator_2.1.0_Evaluator evaluateCampaign() : triggerPoint = " + (first as TriggerPoint) + ", pathInfo = " + (second as Campaign)
            }

            1 -> {
                return "TriggerEvaluator_2.1.0_ModuleCacheManager getCampaignsForPrimaryEvent() : module = " + (first as CampaignModule) + ", event = " + (second as String)
            }

            2 -> {
                return "InApp_9.3.0_ActionHandler dismissAction() : " + (first as ActionData) + ", Campaign Id: " + (second as CampaignPayload).campaignId
            }

            3 -> {
                return "InApp_9.3.0_MetaSyncManager syncMeta() : " + (first as UserStateData) + ", syncType: " + (second as MetaIdentifiers)
            }

            4 -> {
                // The view is looked up in whichever activity is current at run time, while the
                // dismiss callback below uses the activity passed as second; if no activity is
                // current, removal is skipped.
                val activity = InAppActivityTracker.getCurrentActivity()
                val inAppCache = target as InAppCache
                val view = activity?.getWindow()?.findViewById<View?>(inAppCache.containerId)
                val viewHandler = first as ViewHandler
                if (view != null) {
                    val parent = view.getParent()
                    (parent as ViewGroup).removeView(view)
                    InAppUtils.onViewRemoved(
                        viewHandler.sdkInstance,
                        inAppCache,
                        InAppActivityTracker.requireCurrentActivityName()
                    )
                }
                // Runs whether or not a view was found and removed, so the handler hears of the
                // dismissal even when nothing was on screen.
                viewHandler.onCampaignDismissed((second as Activity).javaClass.name, inAppCache.campaignId)
                return Unit
            }

            else -> {
                // Any kind outside 0 to 4, negative values included, lands here and requires
                // target to be a PushHandler.
                val listener = (target as PushHandler).messageListener

                Logger2.log(listener.a.logger, 0, null, null, ReverseLogMessageSupplier(listener, 12), 7)
                return Unit
            }
        }
    }
}
