/*
 * Dismisses an in-app view that is still shown. If the view is attached to the container, it
 * builds the display event through ViewEngineUtils.displayCache and has the presenter remove the
 * view. It then notifies the presenter with sourceName, tracks the dismissal as "auto_dismiss" and
 * clears the pending auto-dismiss entry for sourceName and campaign id. Any throwable is caught
 * and logged.
 */
package app.inapp4

import app.inapp.view.ViewEngineUtils
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.inapp.model.CampaignPayload
import app.inapp.tracking.InAppTracker

class AutoDismissTask(
    val container: FrameLayout,
    val view: View,
    val presenter: InAppPresenter,
    val payload: CampaignPayload,
    val context: Context,
    val sourceName: String
) : Runnable {
    override fun run() {
        try {
            // If the view has already left the container, the task returns without tracking or
            // clearing anything.
            if (container.indexOfChild(view) == -1) {
                presenter.sdkInstance.logger.log { "autoDismiss() : InApp view is no longer attached." }
                return
            }

            val event = ViewEngineUtils.displayCache(payload, presenter.sdkInstance)
            presenter.removeInAppView(event, context, view)

            val app = context.applicationContext
            presenter.sdkInstance.logger.log { "autoDismiss() : Dismissed campaign: ${event.campaignId}" }
            presenter.onAutoDismiss(event, sourceName, app)

            InAppTracker.trackDismiss(app, presenter.sdkInstance, event, "auto_dismiss")
            // Clearing comes last, so a throw in any earlier step leaves the auto-dismiss entry in
            // place.
            presenter.clearAutoDismiss(sourceName, event.campaignId)
        } catch (t: Throwable) {
            presenter.sdkInstance.logger.log(1, t) { "autoDismiss() : Failed to dismiss InApp." }
        }
    }
}
