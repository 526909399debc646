package app.inapp

import android.content.Context
import app.bridge2.SwitchTask
import app.executor.SdkTask
import app.inapp4.CampaignRepositoryFactory
import app.logs.SdkInstanceManager
import app.nudge.NudgePosition
import campaign.MetaIdentifiers
import sync.batch.LifecycleTask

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

    /**
     * Shows the next eligible nudge at [position] ([NudgePosition.ANY]: at any position) on the
     * current activity; without a position, the next eligible nudge among all of them.
     */
    @JvmStatic
    @JvmOverloads
    fun showNudge(context: Context, position: NudgePosition? = null, appId: String? = null) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        val task = if (position == null) LifecycleTask(context, sdkInstance, 2) else SwitchTask(context, sdkInstance, position, -1)
        sdkInstance.taskHandler.submit(SdkTask("INAPP_SHOW_NUDGE_TASK", false, task))
    }

    /** Sets the app's in-app contexts: a campaign with contexts is eligible only in one of them (none set: in none). */
    @JvmStatic
    @JvmOverloads
    fun updateInAppContext(contexts: Set<String>, appId: String? = null) {
        val sdkInstance = SdkInstanceManager.getInstance(appId) ?: return
        CampaignRepositoryFactory.getController(sdkInstance).updateInAppContext(contexts)
    }
}
