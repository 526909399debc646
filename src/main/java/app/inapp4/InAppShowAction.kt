/*
 * Shows one campaign payload in an activity by running a chain of guards and then the display
 * steps. It stops early if in-app display is blocked, if another campaign is visible for a
 * non-nudge template, if a nudge's position is taken or the screen's nudge limit is reached, or if
 * the tracker refuses the container. The middle three of these also record an impression failure
 * code. Otherwise the presenter adds the anchor view to the activity's root FrameLayout, the
 * controller is told of the show unless this is a retry, native campaigns get an accessibility
 * announcement and focus task, and the view is registered by campaign id. Any throwable goes to
 * DisplayFailureHandler.onShowFailed.
 */
package app.inapp4

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.inapp.model.CampaignPayload
import app.inapp.model.PayloadInfo
import app.inapp.model.NudgeCampaignPayload
import app.inapp3.InAppViewRegistry
import app.inapp.ui.AccessibilityFocusTask
import app.inapp.view.DisplayFailureHandler
import app.nudge.NudgePosition
import app.session.InAppType
import app.support.ImageUtils

class InAppShowAction(
    val presenter: InAppPresenter,
    val payload: CampaignPayload,
    val isRetry: Boolean,
    val activity: Activity,
    val anchorView: View
) : () -> Any {
    override fun invoke(): Any {
        try {
            if (CampaignRepositoryFactory.getCache(presenter.sdkInstance).isInAppBlocked) {
                presenter.sdkInstance.logger.log { "show() : InApp display is blocked." }
                return Unit
            }

            // A retry skips this check, and NON_INTRUSIVE templates never reach it. The nudge
            // checks below still run on retry.
            if (payload.templateType != "NON_INTRUSIVE" && InAppActivityTracker.isInAppVisible && !isRetry) {
                presenter.sdkInstance.logger.log { "show() : Another campaign is visible, cannot show: ${payload.campaignId}" }
                CampaignRepositoryFactory.getDeliveryLogger(presenter.sdkInstance).logImpressionFailure(payload, "IMP_ANTR_CMP_VISB")
                return Unit
            }

            // The activity's class name is the screen key for the tracker's position, limit and
            // container checks.
            val className = activity.javaClass.name

            if (payload.templateType == "NON_INTRUSIVE") {
                // Only PayloadInfo and NudgeCampaignPayload carry a position; any other type
                // throws into the catch below.
                val position: NudgePosition = when (payload) {
                    is PayloadInfo -> payload.position
                    is NudgeCampaignPayload -> payload.position
                    else -> throw IllegalArgumentException("Invalid payload type for Non-Intrusive InApp ")
                }

                if (InAppActivityTracker.isPositionShown(position, className)) {
                    CampaignRepositoryFactory.getDeliveryLogger(presenter.sdkInstance).logImpressionFailure(payload, "IMP_NUDGE_PSTN_UNAVL")
                    presenter.sdkInstance.logger.log { "show() : Position $position unavailable for campaign: ${payload.campaignId}" }
                    return Unit
                }

                if (InAppActivityTracker.isNudgeLimitReached(className)) {
                    CampaignRepositoryFactory.getDeliveryLogger(presenter.sdkInstance).logImpressionFailure(payload, "IMP_NUDGE_SCR_MAX_SHW_LMT")
                    presenter.sdkInstance.logger.log { "show() : Nudge limit reached on screen, cannot show: ${payload.campaignId}" }
                    return Unit
                }
            }

            // If the content view is missing or the root is not a FrameLayout, the cast throws and
            // the catch reports a show failure.
            val root = activity.window.decorView.findViewById<View>(android.R.id.content)?.rootView
            val container = root as FrameLayout
            if (!InAppActivityTracker.canAddToContainer(container, anchorView, payload, presenter.sdkInstance, className)) {
                presenter.sdkInstance.logger.log { "show() : Cannot add InApp to the container." }
                return Unit
            }
            presenter.addInAppToContainer(container, payload, anchorView, activity)
            // A retry adds the view again without reporting the show to the controller.
            if (!isRetry) {
                CampaignRepositoryFactory.getController(presenter.sdkInstance).onInAppShown(activity, payload, anchorView)
            }
            if (payload.inAppType == InAppType.NATIVE) {
                anchorView.announceForAccessibility("Popup has appeared")
                ImageUtils.postOnMainThread(AccessibilityFocusTask(26, anchorView, payload))
            }
            val applicationContext = activity.applicationContext
            InAppViewRegistry.register(presenter.sdkInstance, applicationContext, payload.campaignId, anchorView)
        } catch (e: Throwable) {
            presenter.sdkInstance.logger.log(1, e) { "show() : Failed to show InApp." }
            DisplayFailureHandler.onShowFailed(payload, presenter.sdkInstance)
        }
        // Every path returns Unit, including guard exits and failures.
        return Unit
    }
}
