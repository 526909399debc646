package app.inapp.observers

import android.content.Context
import app.callbacks.UserStateData
import app.callbacks.UserStateListener
import app.inapp4.CampaignRepositoryFactory
import app.model.SdkInstance

/**
 * Listens to the user state of an instance: when the user or session changes, the in-app state
 * of the old session no longer holds, so the controller refreshes and the next display starts
 * from fresh data. [data] is the last state seen.
 */
class InAppUserStateObserver(private val context: Context, @JvmField val sdkInstance: SdkInstance) : UserStateListener {

    @JvmField
    @Volatile
    var data: UserStateData? = null

    override fun onStateUpdated(userStateData: UserStateData) {
        data = userStateData
        showInAppOnSessionChangeIfRequired(userStateData)
    }

    private fun showInAppOnSessionChangeIfRequired(userStateData: UserStateData) {
        sdkInstance.logger.log {
            "InApp_9.3.0_InAppUserStateObserver showInAppOnSessionChangeIfRequired(): data: $userStateData"
        }
        val controller = CampaignRepositoryFactory.getController(sdkInstance)
        controller.refresh(context)
        controller.processPendingCampaigns(context)
    }
}
