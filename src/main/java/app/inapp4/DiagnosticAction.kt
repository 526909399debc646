/*
 * Builds a log message, or runs a logging side effect, chosen by type. Types 0 and 1 return
 * strings assembled from the cast arguments. Any other type logs a fixed message through the push
 * manager's listener and returns Unit.
 */
package app.inapp4

import app.campaign.CampaignData
import app.inapp.model.Margin
import app.inapp.view.ContainerCreator
import app.nudge.NudgePosition
import app.push.PushNotificationManager
import app.session.TriggerReason

// Simple actions for diagnostic logging
class DiagnosticAction(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val type: Int
) : () -> Any {
    /**
     * Every branch casts its arguments, so passing other types throws a ClassCastException when
     * invoked.
     */
    override fun invoke(): Any {
        return when (type) {
            0 -> ("InApp_9.3.0_Evaluator getAllEligibleCampaignsFromList() : Cannot show campaign: " + (arg2 as CampaignData).meta.campaignId + " reason: " + (arg3 as TriggerReason).name)
            1 -> ((arg1 as ContainerCreator).tag + " transformMarginForInAppPosition() : Position: " + (arg2 as NudgePosition) + ", Margin: " + (arg3 as Margin))
            else -> {
                val listener = (arg1 as PushNotificationManager).pushMessageListener
                listener.a.logger.log { "PushMessageListener : notification callback received." }
                Unit
            }
        }
    }
}
