package app.inapp4

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.widget.ImageView
import app.callbacks2.ResultListener
import app.campaign.CampaignData
import app.campaign.data.CampaignContext
import app.campaign.data.ResultData
import app.campaign.data.SelfHandledCampaign
import app.inapp.rules.DisplayRules
import app.inapp.selfhandled.SelfHandledCampaignData
import app.payload.SelfHandledPayload
import app.inapp.cache.InAppCache
import app.inapp.model.BorderSpec
import app.inapp.model.ContainerSpec
import app.model.ContainerDimensions
import app.model.SdkInstance
import app.nudge.NudgePosition
import app.support.GlideUtils
import inapp.tracking.TestInAppTracker
import java.io.File
import org.json.JSONObject
import testinapp.TestInAppEventAttribute

/**
 * Helpers of the in-app display flows: whether in-apps can be shown now, getting the instance's
 * in-app parts ready, the kinds of campaigns, the screen a view is built for, and the
 * bookkeeping after a view goes away. Callers name several checks differently; the aliases are
 * kept beside the check they stand for.
 */
object InAppUtils {

    private const val TAG = "InApp_9.3.0_InAppUtils"

    /** The object itself, for Java callers that read it as a field. */
    @JvmField
    val instance: InAppUtils = this

    /** Whether in-apps of [sdkInstance] may be shown now: the module is on and display is not blocked. */
    @JvmStatic
    fun canShowInApp(context: Context, sdkInstance: SdkInstance): Boolean {
        val enabled = isModuleEnabled(context, sdkInstance)
        val blocked = CampaignRepositoryFactory.getCache(sdkInstance).isInAppBlocked
        sdkInstance.logger.log { "$TAG canShowInApp() : enabled: $enabled, blocked: $blocked" }
        return enabled && !blocked
    }

    @JvmStatic
    fun canShow(context: Context, sdkInstance: SdkInstance): Boolean = canShowInApp(context, sdkInstance)

    @JvmStatic
    fun shouldShow(context: Context, sdkInstance: SdkInstance): Boolean = canShowInApp(context, sdkInstance)

    /** Whether the in-app module is on for [sdkInstance] (remote config and the optional image loader). */
    @JvmStatic
    fun isModuleEnabled(context: Context, sdkInstance: SdkInstance): Boolean =
        GlideUtils.isInAppEnabled(context, sdkInstance)

    /** Gets the controller ready and drops expired campaigns before a display. */
    @JvmStatic
    fun prepare(context: Context, sdkInstance: SdkInstance) {
        CampaignRepositoryFactory.getController(sdkInstance).initIfNeeded()
        CampaignRepositoryFactory.getRepository(context, sdkInstance).clearExpiredCampaigns()
    }

    @JvmStatic
    fun prepareForDisplay(context: Context, sdkInstance: SdkInstance) = prepare(context, sdkInstance)

    @JvmStatic
    fun prepareForNudgeDisplay(context: Context, sdkInstance: SdkInstance) = prepare(context, sdkInstance)

    @JvmStatic
    fun refreshState(context: Context, sdkInstance: SdkInstance) = prepare(context, sdkInstance)

    /** Whether [campaign] is a nudge (non-intrusive). */
    @JvmStatic
    fun isNudge(campaign: CampaignData): Boolean = campaign.meta.templateType == "NON_INTRUSIVE"

    /** Whether [campaign] is shown through the controller (nudges are: it keeps their positions). */
    @JvmStatic
    fun isControllerCampaign(campaign: CampaignData): Boolean = isNudge(campaign)

    @JvmStatic
    fun isControllerHandled(campaign: CampaignData): Boolean = isControllerCampaign(campaign)

    @JvmStatic
    fun requiresController(campaign: CampaignData): Boolean = isControllerCampaign(campaign)

    /** Whether [campaign] is shown once its payload is fetched (every kind but self-handled). */
    @JvmStatic
    fun isShowAfterPayloadFetch(campaign: CampaignData): Boolean = campaign.meta.templateType != "SELF_HANDLED"

    /** Whether two in-app state keys name the same state. */
    @JvmStatic
    fun isSameState(first: String?, second: String?): Boolean = first != null && first == second

    /** "portrait" or "landscape", the orientation the display checks compare with. */
    @JvmStatic
    fun currentOrientation(context: Context): String =
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"

    /** The screen a view is built for: its size, the status and navigation bar heights, no offsets. */
    @JvmStatic
    fun viewCreationMeta(context: Context): ContainerSpec {
        val metrics = context.resources.displayMetrics
        return ContainerSpec(
            ContainerDimensions(metrics.widthPixels, metrics.heightPixels),
            dimensionOf(context, "status_bar_height"),
            dimensionOf(context, "navigation_bar_height"),
            0,
            0
        )
    }

    private fun dimensionOf(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The measured size of [view]. */
    @JvmStatic
    fun getDimensions(view: View): ContainerDimensions {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        return ContainerDimensions(view.measuredWidth, view.measuredHeight)
    }

    /** Loads the image in [file] into [imageView] (a GIF when its name says so), with [border]. */
    @JvmStatic
    fun loadImage(
        sdkInstance: SdkInstance,
        context: Context,
        imageView: ImageView,
        file: File,
        border: BorderSpec?,
        density: Float
    ) = GlideUtils.loadImage(density, border, context, imageView, sdkInstance, file, file.name.endsWith(".gif"))

    @JvmStatic
    fun requireCurrentActivityName(): String = InAppActivityTracker.requireCurrentActivityName()

    /** Frees the nudge [position] reserved for [campaignId] on the current screen after a failed display. */
    @JvmStatic
    fun releasePosition(sdkInstance: SdkInstance, position: NudgePosition, campaignId: String) {
        sdkInstance.logger.log { "$TAG releasePosition() : $position of $campaignId" }
        CampaignRepositoryFactory.getCache(sdkInstance).displayingCampaignIds.remove(campaignId)
        val activityName = InAppActivityTracker.getCurrentActivityName() ?: return
        InAppActivityTracker.removeActivePosition(position, activityName)
    }

    /** Records a shown nudge at [position] for a running test session. */
    @JvmStatic
    fun trackNonIntrusive(sdkInstance: SdkInstance, position: NudgePosition, campaignId: String) {
        sdkInstance.logger.log { "$TAG trackNonIntrusive() : $campaignId at $position" }
        TestInAppTracker.trackNudgeShown(sdkInstance, position)
    }

    /** Cleans up after the view of [cache] was removed from the screen [activityName]. */
    @JvmStatic
    fun onViewRemoved(sdkInstance: SdkInstance, cache: InAppCache, activityName: String) {
        sdkInstance.logger.log { "$TAG onViewRemoved() : ${cache.campaignId} on $activityName" }
        CampaignRepositoryFactory.getController(sdkInstance).viewHandler.removeVisibleCampaign(activityName, cache.campaignId)
        (cache.nudge as? NudgePosition)?.let { InAppActivityTracker.removeActivePosition(it, activityName) }
    }

    /** The attributes of a test in-app event about the current screen. */
    @JvmStatic
    fun eventAttributes(sdkInstance: SdkInstance): TestInAppEventAttribute =
        TestInAppEventAttribute().put("screen_name", InAppActivityTracker.getCurrentActivityName())

    @JvmStatic
    fun getCampaignInfo(sdkInstance: SdkInstance): TestInAppEventAttribute = eventAttributes(sdkInstance)

    @JvmStatic
    fun createEventMeta(sdkInstance: SdkInstance): TestInAppEventAttribute = eventAttributes(sdkInstance)

    /** The screen and in-app contexts sent with a test in-app event. */
    @JvmStatic
    fun buildTrackingMeta(sdkInstance: SdkInstance): testinapp.TestInAppEntity.CurrentState = getDeviceAttributes(sdkInstance)

    /** Hands the self-handled campaigns found (possibly none) to the app's [listener]. */
    @JvmStatic
    fun notifySelfHandledCampaigns(sdkInstance: SdkInstance, payloads: List<Any?>, campaigns: List<*>?, listener: Any?) {
        sdkInstance.logger.log { "$TAG notifySelfHandledCampaigns() : ${payloads.size} campaigns" }
        val data = payloads.mapNotNull { selfHandledData(it, campaigns) }
        when (listener) {
            is ResultListener -> listener.onResult(ResultData(sdkInstance.instanceMeta.instanceId, data))
            is selfhandled.SelfHandledListener -> listener.onSelfHandledAvailable(data.firstOrNull())
            null -> sdkInstance.logger.log(2) { "$TAG notifySelfHandledCampaigns() : no listener" }
            else -> sdkInstance.logger.log(2) { "$TAG notifySelfHandledCampaigns() : listener of unknown kind $listener" }
        }
    }

    /**
     * The app's form of a self-handled campaign: a fetched [payload] with the display rules of its
     * campaign among [campaigns]; null for a payload of another kind.
     */
    private fun selfHandledData(payload: Any?, campaigns: List<*>?): SelfHandledCampaignData? {
        if (payload is SelfHandledCampaignData || payload !is SelfHandledPayload) return payload as? SelfHandledCampaignData
        val meta = campaigns?.filterIsInstance<CampaignData>()?.firstOrNull { it.campaignMeta.campaignId == payload.campaignId }?.campaignMeta
        return SelfHandledCampaignData(
            campaignData(payload),
            SelfHandledCampaign(payload.customPayload, payload.dismissInterval, DisplayRules(null, meta?.contexts, meta?.screenNames))
        )
    }

    /** The campaign of [payload] as the app's listeners get it (an empty context when it has none). */
    fun campaignData(payload: app.inapp.model.CampaignPayload) = app.campaign.data.CampaignData(
        payload.campaignId, payload.campaignName, payload.campaignContext ?: CampaignContext("", JSONObject(), HashMap())
    )

    @JvmStatic
    fun finish(sdkInstance: SdkInstance, payloads: List<Any?>, campaigns: List<Any?>?, listener: Any?) =
        notifySelfHandledCampaigns(sdkInstance, payloads, campaigns, listener)

    /** Hands one self-handled campaign ([payload], null when none) to the app's [listener]. */
    @JvmStatic
    fun notifyListener(sdkInstance: SdkInstance, payload: Any?, campaign: Any?, listener: Any?) =
        notifySelfHandledCampaigns(sdkInstance, listOfNotNull(payload), listOfNotNull(campaign), listener)

    @JvmStatic
    fun notifySelfHandled(sdkInstance: SdkInstance, payload: Any?, campaign: Any?, listener: Any?) =
        notifyListener(sdkInstance, payload, campaign, listener)
}
