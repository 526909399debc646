package app.inapp4

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.campaign.CampaignData
import app.inapp.cache.InAppCache
import app.inapp.config.InAppViewModel
import app.inapp.core.InAppPresenterFactory
import app.inapp.model.CampaignPayload
import app.inapp.model.CampaignPayloadBase
import app.session.LifecycleEvent
import app.inapp.model.ContainerSpec
import app.inapp.model.PayloadInfo
import app.inapp.model.enums.Dismissal
import app.inapp.view.HtmlInAppViewEngine
import app.inapp.view.NativeViewEngine
import app.inapp3.InAppViewRegistry
import app.inappmeta.InAppCacheWithPayload
import app.model.SdkInstance
import java.util.Collections

/** The view handler is also the in-app presenter: one object shows, tracks and removes the in-app views of an instance. */
typealias InAppPresenter = ViewHandler

/**
 * Shows and removes the in-app views of one SDK instance: builds the view of a fetched campaign
 * (native or HTML), adds it to the current activity's content root, keeps the shown campaigns
 * and their auto-dismiss jobs, and cleans up when a view goes away.
 */
class ViewHandler(@JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_9.3.0_ViewHandler"

    /** The payloads of the in-apps shown now, by campaign id. */
    private val shownPayloads: MutableMap<String, CampaignPayload> = Collections.synchronizedMap(LinkedHashMap())

    /** Pending auto-dismiss jobs, by screen name and campaign id. */
    private val autoDismissJobs: MutableMap<String, Pair<View, Runnable>> = Collections.synchronizedMap(LinkedHashMap())

    /** The campaign ids with a pending auto-dismiss job, by screen name. */
    @JvmField
    val autoDismissCache: MutableMap<String, MutableSet<String>> = Collections.synchronizedMap(LinkedHashMap())

    /** The screens seen, with the identifier of the in-app state they were seen with. */
    private val trackedScreens: MutableMap<String, String> = Collections.synchronizedMap(LinkedHashMap())

    /** Builds the view of [payload] and shows it on the current activity. */
    fun showInApp(context: Context, campaign: CampaignData, payload: CampaignPayload) {
        sdkInstance.logger.log { "$tag showInApp() : Will try to show in-app. Campaign id: ${payload.campaignId}" }
        val activity = InAppActivityTracker.getCurrentActivity()
        if (activity == null) {
            sdkInstance.logger.log(2) { "$tag showInApp() : no activity to show ${campaign.meta.campaignId} on" }
            CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).logImpressionFailure(payload, "IMP_NO_ACTIVITY")
            return
        }
        sdkInstance.logger.log { "$tag buildAndShowInApp() : Building View for InApp Campaign with Id: ${payload.campaignId}" }
        val view = createView(payload, InAppUtils.viewCreationMeta(activity))
        if (view == null) {
            sdkInstance.logger.log(2) { "$tag buildAndShowInApp() : Could not create view for in-app campaign ${payload.campaignId}" }
            CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).logImpressionFailure(payload, "IMP_VIEW_NOT_CREATED")
            return
        }
        addView(activity, view, payload, false)
    }

    fun show(context: Context, campaign: CampaignData, payload: CampaignPayload) = showInApp(context, campaign, payload)

    fun displayCampaign(context: Context, campaign: CampaignData, payload: CampaignPayload) =
        showInApp(context, campaign, payload)

    /** The view of [payload] for a screen as [spec] describes it; null for a payload of no known kind or when building fails. */
    fun createView(payload: CampaignPayload, spec: ContainerSpec): View? {
        val activity = InAppActivityTracker.getCurrentActivity() ?: return null
        return try {
            when (payload) {
                is PayloadInfo -> NativeViewEngine(activity, sdkInstance, payload, spec).buildNativeView(payload.primaryContainer)
                is CampaignPayloadBase -> HtmlInAppViewEngine(activity, sdkInstance, payload, spec).createView()
                else -> null
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag createView() : ${payload.campaignId}" }
            null
        }
    }

    /** Adds [view] of [payload] to [activity] on the main thread; a retry skips the visible-campaign check. */
    fun addView(activity: Activity, view: View, payload: CampaignPayload, isRetry: Boolean) {
        activity.runOnUiThread { InAppShowAction(this, payload, isRetry, activity, view).invoke() }
    }

    /** Records [view] of [payload], added to [container] on [activity], and schedules its auto-dismiss. */
    fun addInAppToContainer(container: FrameLayout, payload: CampaignPayload, view: View, activity: Activity) {
        sdkInstance.logger.log { "$tag addInAppToViewHierarchy() : Attaching campaign: ${payload.campaignId}" }
        shownPayloads[payload.campaignId] = payload
        val activityName = activity.javaClass.name
        val cache = InAppCache(
            sdkInstance.instanceMeta.instanceId, payload.campaignId, view.id,
            emptySet(), (payload as? PayloadInfo)?.nudgePosition, activityName
        )
        if (payload.templateType == "NON_INTRUSIVE") {
            InAppViewRegistry.campaignsByEvent.getOrPut(activityName) { Collections.synchronizedList(ArrayList()) }.add(cache)
        } else {
            InAppViewRegistry.lastCampaign = cache
            // Kept to be shown again on the activity re-created after a configuration change.
            ConfigurationChangeHandler.instance().restore(
                InAppCacheWithPayload(sdkInstance.instanceMeta.instanceId, view.id, emptySet(), null, activityName, payload)
            )
        }
        if (payload.dismissInterval > 0) {
            val job = AutoDismissTask(container, view, this, payload, activity.applicationContext, activityName)
            autoDismissJobs[activityName + payload.campaignId] = Pair(view, job)
            autoDismissCache.getOrPut(activityName) { Collections.synchronizedSet(LinkedHashSet()) }.add(payload.campaignId)
            view.postDelayed(job, payload.dismissInterval * 1000)
        }
    }

    /** Removes [view] of the in-app [cache] stands for, with its exit animation for a native in-app. */
    fun removeInAppView(cache: InAppCache, context: Context, view: View) {
        sdkInstance.logger.log { "$tag removeViewFromHierarchy() : ${cache.campaignId}" }
        val payload = shownPayloads[cache.campaignId]
        val viewModel = InAppViewModel(
            payload?.inAppType ?: app.session.InAppType.HTML,
            (payload as? PayloadInfo)?.primaryContainer
        )
        view.post {
            try {
                InAppViewRemover(viewModel, this, context, view).invoke()
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "$tag removeViewFromHierarchy() : " }
            }
        }
    }

    /** Cleans up after an auto-dismiss of the in-app [cache] stands for on the screen [sourceName]. */
    fun onAutoDismiss(cache: InAppCache, sourceName: String, context: Context) {
        handleDismiss(cache, sourceName, context)
    }

    /** Cancels the auto-dismiss of [campaignId] on the screen [sourceName], if one is pending. */
    fun clearAutoDismiss(sourceName: String, campaignId: String) {
        autoDismissCache[sourceName]?.remove(campaignId)
        val job = autoDismissJobs.remove(sourceName + campaignId) ?: return
        sdkInstance.logger.log { "$tag removeAutoDismissRunnable() : removing callback for $campaignId" }
        job.first.removeCallbacks(job.second)
    }

    /** Cleans up after the in-app [cache] stands for was dismissed on the screen [activityName]. */
    fun handleDismiss(cache: InAppCache, activityName: String, context: Context) {
        sdkInstance.logger.log { "$tag dismissInApp() : $cache" }
        val payload = shownPayloads.remove(cache.campaignId)
        InAppPresenterFactory.get(sdkInstance).dismiss(cache, Dismissal.DISMISS)
        payload?.let { CampaignRepositoryFactory.getController(sdkInstance).notifyLifecycleChange(cache, it, LifecycleEvent.DISMISS) }
        clearAutoDismiss(activityName, cache.campaignId)
        val position = (payload as? PayloadInfo)?.nudgePosition
        if (payload?.templateType == "NON_INTRUSIVE" && position != null) {
            InAppActivityTracker.removeActivePosition(position, activityName)
        } else {
            InAppActivityTracker.setInAppDisplayed(false)
            ConfigurationChangeHandler.instance().reset()
        }
        sdkInstance.logger.log { "$tag dismissInApp() : ${cache.campaignId} removed from hierarchy" }
    }

    /** Drops [campaignId] from the campaigns shown on the screen [activityName]. */
    fun removeVisibleCampaign(activityName: String, campaignId: String) {
        InAppViewRegistry.campaignsByEvent[activityName]?.removeAll { it.campaignId == campaignId }
        CampaignRepositoryFactory.getCache(sdkInstance).eventsByCampaign[activityName]?.remove(campaignId)
    }

    /** Cleans up after [campaignId] was dismissed on the screen [activityName] without its view being known. */
    fun onCampaignDismissed(activityName: String, campaignId: String) {
        sdkInstance.logger.log { "$tag onCampaignDismissed() : $campaignId on $activityName" }
        shownPayloads.remove(campaignId)
        clearAutoDismiss(activityName, campaignId)
        removeVisibleCampaign(activityName, campaignId)
        InAppActivityTracker.setInAppDisplayed(false)
    }

    /** Records that [activityName] was shown with the in-app state [identifier]. */
    fun trackScreen(activityName: String, identifier: String) {
        trackedScreens[activityName] = identifier
    }

    /** Forgets every shown in-app and cancels their pending auto-dismiss jobs (all in-apps went away). */
    fun clear() {
        sdkInstance.logger.log { "$tag clear() : " }
        synchronized(autoDismissJobs) {
            for ((view, job) in autoDismissJobs.values) view.removeCallbacks(job)
            autoDismissJobs.clear()
        }
        autoDismissCache.clear()
        shownPayloads.clear()
    }

    /** The same as [showInApp]. */
    fun render(context: Context, campaign: CampaignData, payload: CampaignPayload) = showInApp(context, campaign, payload)
}
