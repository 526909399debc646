package app.inapp

import android.content.Context
import app.bridge2.SwitchTask
import app.executor.SdkTask
import app.inapp4.CampaignRepositoryFactory
import app.logs.SdkInstanceManager
import app.nudge.NudgePosition
import campaign.MetaIdentifiers

/**
 * The app's calls into the in-app module, for the instance of [appId] (the default instance when
 * null); a call for an app id with no instance does nothing.
 */
object InAppApi {

    /** Shows the next eligible in-app on the current activity. */
    @JvmStatic
    @JvmOverloads
    fun showInApp(context: Context, appId: String? = null) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        CampaignRepositoryFactory.getController(sdkInstance).showTriggerInApp(context, MetaIdentifiers.APP_OPEN, null)
    }

    /** Shows the next eligible nudge at [position] ([NudgePosition.ANY]: at any position) on the current activity. */
    @JvmStatic
    @JvmOverloads
    fun showNudge(context: Context, position: NudgePosition = NudgePosition.ANY, appId: String? = null) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        sdkInstance.taskHandler.submit(SdkTask("INAPP_SHOW_NUDGE_TASK", false, SwitchTask(context, sdkInstance, position, -1)))
    }
}
