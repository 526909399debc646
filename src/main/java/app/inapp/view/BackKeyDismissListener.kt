/*
 * Dismisses an in-app campaign view when the back key goes down. onKey optionally starts the
 * payload's dismiss animation on the container and detaches the container from its parent. It then
 * reports the dismissal to the controller's view handler and removes the campaign from the visible
 * set for the current activity. It returns true only when that whole path completes. Other keys,
 * key-up events and any thrown error return false after logging.
 */
package app.inapp.view

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppUtils
import app.model.SdkInstance
import app.inapp.model.PayloadInfo
import app.inapp.model.style.ContainerStyle

class BackKeyDismissListener(
    private val sdkInstance: SdkInstance,
    private val campaignPayload: PayloadInfo,
    private val context: Context,
    private val container: RelativeLayout
) : View.OnKeyListener {

    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        try {
            sdkInstance.logger.log { "onKey() : $keyCode, $event" }
            // A back key-up is not consumed, so the dismiss path runs once per press, on the down
            // event.
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                sdkInstance.logger.log { "onKey() : back key pressed, starting dismiss" }
                val animation =
                    (campaignPayload.primaryContainer.style as ContainerStyle).animationProperties
                // A dismiss value of -1 skips the animation; fillAfter keeps the last animated
                // frame.
                if (animation != null && animation.dismiss != -1) {
                    sdkInstance.logger.log { "onKey() : applying dismiss animation" }
                    val anim = AnimationUtils.loadAnimation(
                        context,
                        animation.dismiss
                    )
                    anim.fillAfter = true
                    container.animation = anim
                }
                sdkInstance.logger.log { "onKey() : removing container view" }
                (container.parent as ViewGroup).removeView(container)

                // Resolves the base container to get the campaign id used to clear the visible
                // entry.
                val baseContainer = ViewEngineUtils.displayCache(campaignPayload, sdkInstance)
                val viewHandler = CampaignRepositoryFactory.getController(sdkInstance).viewHandler
                viewHandler.handleDismiss(
                    baseContainer, InAppUtils.requireCurrentActivityName(), context
                )
                viewHandler.removeVisibleCampaign(
                    InAppUtils.requireCurrentActivityName(), baseContainer.campaignId
                )
                return true
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(level = 1, throwable = t) { "onKey() : dismiss failed" }
        }
        sdkInstance.logger.log { "onKey() : key event not consumed" }
        return false
    }
}
