package app.inapp4

import android.app.Activity
import android.content.Context
import android.view.View
import app.callbacks2.ResultListener
import app.callbacks2.PayloadListener
import app.campaign.CampaignData
import app.inapp.DelayedInAppData
import app.inapp.model.CampaignPayload
import app.campaign.data.CampaignEvent
import app.campaign.data.ClickData
import app.campaign.data.EventInfo
import app.inapp.actions.ActionData
import app.inapp.cache.InAppCache
import app.session.LifecycleEvent
import app.session2.AccountMeta
import app.support.DeliveryLogMessage
import app.model.SdkInstance
import inapp.tracking.TestInAppTracker
import inbox.helper.InboxTask
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The in-app module of one SDK instance: starts it once, shows campaigns (now or after their
 * delay) through the [viewHandler], keeps the display state, and answers the meta-sync state that
 * the self-handled requests wait on.
 */
class InAppController(@JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_InAppController"

    /** Whether the meta sync ran, and whether it succeeded. */
    class SyncState {
        @Volatile
        @JvmField
        var isSynced: Boolean = false

        @Volatile
        @JvmField
        var isSyncSuccessful: Boolean = false

        override fun toString(): String = "SyncState(isSynced=$isSynced, isSyncSuccessful=$isSyncSuccessful)"
    }

    /** Builds, shows and removes the in-app views of this instance. */
    val viewHandler: ViewHandler by lazy { ViewHandler(sdkInstance) }

    /** Runs the delayed in-apps; made again after [release]. */
    @Volatile
    var executor: ScheduledExecutorService? = null

    /** Set while an app-open meta sync is still due; stats wait for it. */
    @Volatile
    var pendingSync: Boolean = false

    /** Set when the user session changed since the last display. */
    @Volatile
    @JvmField
    var hasSessionChanged: Boolean = false

    /** Set when a self-handled request came in before the meta sync completed. */
    @Volatile
    var hasPendingSelfHandledRequest: Boolean = false

    /** Set while a test in-app session runs. */
    @Volatile
    var isTestInAppActive: Boolean = false
        private set

    @JvmField
    val syncState = SyncState()

    /** The in-apps waiting for their delay, by campaign id. */
    @JvmField
    val scheduledInApps: MutableMap<String, DelayedInAppData> = Collections.synchronizedMap(LinkedHashMap())

    @Volatile
    private var isInitialised = false

    /** Loads the in-app config of the instance into its cache, once. */
    fun initIfNeeded() {
        if (isInitialised) return
        synchronized(this) {
            if (isInitialised) return
            sdkInstance.logger.log { "$tag initIfNeeded() : initialising" }
            isInitialised = true
        }
    }

    /** Starts the module when the app comes to the foreground: initialises it and marks a meta sync as due. */
    fun start(context: Context) {
        sdkInstance.logger.log { "$tag start() : " }
        initIfNeeded()
        pendingSync = true
    }

    /** The same as [start]. */
    fun attach(context: Context) = start(context)

    /** Stops the delayed in-apps and lets the module initialise again. */
    fun release() {
        sdkInstance.logger.log { "$tag release() : " }
        executor?.shutdownNow()
        executor = null
        scheduledInApps.clear()
        isInitialised = false
    }

    /** Records a displayed in-app: its test tracking when a test session runs. */
    fun onInAppShown(activity: Activity, payload: CampaignPayload, view: View) {
        sdkInstance.logger.log { "$tag onInAppShown() : ${payload.campaignId} on ${activity.javaClass.name}" }
        if (isTestInAppActive) TestInAppTracker.trackTestInAppShown(sdkInstance, payload.campaignId)
        // The campaign's display count and time, and the time of the last in-app.
        val context = activity.applicationContext
        sdkInstance.taskHandler.submit(Runnable { inapp.state.UpdateCampaignState(context, sdkInstance, payload.campaignId, false).update() })
        notifyLifecycleChange(app.inapp.view.ViewEngineUtils.displayCache(payload, sdkInstance), payload, LifecycleEvent.SHOWN)
    }

    /** Tells the instance's in-app lifecycle listeners that the in-app of [cache] was shown or dismissed. */
    fun notifyLifecycleChange(cache: InAppCache, payload: CampaignPayload, event: LifecycleEvent) {
        sdkInstance.logger.log(message = DeliveryLogMessage(this, cache, event, 4))
        val info = EventInfo(AccountMeta(cache.appId), InAppUtils.campaignData(payload))
        for (listener in CampaignRepositoryFactory.getCache(sdkInstance).lifecycleListeners) {
            if (event == LifecycleEvent.SHOWN) listener.onEventStart(info) else listener.onEventFinish(info)
        }
    }

    /** Tells the instance's in-app click listeners that [action] of the in-app [payload] was clicked. */
    fun notifyClick(payload: CampaignPayload, action: ActionData) {
        val click = ClickData(CampaignEvent(InAppUtils.campaignData(payload), AccountMeta(sdkInstance.instanceMeta.instanceId)), action)
        CampaignRepositoryFactory.getCache(sdkInstance).clickListeners.forEach { it(click) }
    }

    /**
     * Shows [campaign] with its fetched [payload]: at once, or, when the payload carries a delay
     * (seconds, in `delay` of its JSON), after it.
     */
    fun showInApp(context: Context, campaign: CampaignData, payload: CampaignPayload?, listener: Any?) {
        if (payload == null) {
            sdkInstance.logger.log { "$tag showInApp() : no payload for ${campaign.meta.campaignId}" }
            return
        }
        val delay = payload.payload.optLong("delay", 0L)
        if (delay > 0) {
            scheduleInApp(context, campaign, payload, listener as? PayloadListener, delay)
            return
        }
        sdkInstance.logger.log { "$tag showInApp() : showing ${payload.campaignId}" }
        viewHandler.showInApp(context, campaign, payload)
    }

    /** The same as [showInApp]. */
    fun showCampaign(context: Context, campaign: CampaignData, payload: CampaignPayload?, listener: Any?) =
        showInApp(context, campaign, payload, listener)

    /** The same as [showInApp]. */
    fun showNudge(context: Context, campaign: CampaignData, payload: CampaignPayload?, listener: Any?) =
        showInApp(context, campaign, payload, listener)

    /** The same as [showInApp]. */
    fun displayCampaign(context: Context, campaign: CampaignData, payload: CampaignPayload?, listener: Any?) =
        showInApp(context, campaign, payload, listener)

    /** Schedules the display of [payload] after [delaySeconds] and keeps it until it runs. */
    fun scheduleInApp(
        context: Context,
        campaign: CampaignData,
        payload: CampaignPayload,
        listener: PayloadListener?,
        delaySeconds: Long
    ) {
        val scheduler = executor?.takeIf { !it.isShutdown }
            ?: Executors.newScheduledThreadPool(1).also { executor = it }
        // When the delay ends, the display is queued on the task handler.
        val future = scheduler.schedule(
            DelayedShowTask(this, context, campaign, payload, listener),
            delaySeconds,
            TimeUnit.SECONDS
        )
        scheduledInApps.put(payload.campaignId, DelayedInAppData(payload, future))?.future?.cancel(true)
        sdkInstance.logger.log { "$tag scheduleInApp() : ${payload.campaignId} in $delaySeconds s" }
    }

    /** Cancels every in-app that still waits for its delay. */
    fun cancelScheduledCampaigns() {
        synchronized(scheduledInApps) {
            for (data in scheduledInApps.values) data.future.cancel(true)
            scheduledInApps.clear()
        }
    }

    /** Shows the campaigns that waited for an activity (event-triggered ones that came while none was shown). */
    fun processPendingCampaigns(context: Context) {
        sdkInstance.logger.log { "$tag processPendingCampaigns() : ${scheduledInApps.keys}" }
        initIfNeeded()
        CampaignRepositoryFactory.getTriggerEvaluator(context, sdkInstance).processPendingCampaignsIfAny()
    }

    /** Sets the app's in-app contexts, which campaign selection checks a campaign's contexts against; in-apps on screen out of them go. */
    fun updateInAppContext(contexts: Set<String>) {
        sdkInstance.logger.log(message = app.dravetor.DraveTorMessageFirst(23, this, contexts))
        CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts = contexts
        removeContextBasedInAppsIfRequired()
    }

    /** Removes the in-apps on the current screen whose campaign has contexts of which the app's contexts hold none. */
    private fun removeContextBasedInAppsIfRequired() {
        try {
            val activity = InAppActivityTracker.getCurrentActivity()
            if (activity == null) {
                sdkInstance.logger.log(message = ControllerLifecycleLog(this, 2))
                return
            }
            val contexts = CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts
            for (cache in app.inapp3.InAppViewRegistry.getCampaigns(sdkInstance).values) {
                val campaignContexts = CampaignRepositoryFactory.getRepository(sdkInstance).getCampaign(cache.campaignId)?.meta?.contexts
                if (campaignContexts.isNullOrEmpty() || campaignContexts.any { it in contexts }) continue
                sdkInstance.logger.log(message = app.dravetor.DraveTorMessageFirst(24, this, cache))
                activity.runOnUiThread { app.trigger.DeferredAction(cache, viewHandler, activity, 4).invoke() }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = ControllerAppStateLog(this, 4))
        }
    }

    /** Called before a campaign is picked for display: makes sure the module is initialised. */
    fun onDisplayStarting(context: Context) {
        initIfNeeded()
    }

    /** Reloads the display state after the campaigns changed (sync, user change). */
    fun refresh(context: Context) {
        sdkInstance.logger.log { "$tag refresh() : " }
        cancelScheduledCampaigns()
        hasSessionChanged = true
    }

    /** Forgets the display state: scheduled in-apps and session change. */
    fun resetState() {
        cancelScheduledCampaigns()
        hasSessionChanged = false
        hasPendingSelfHandledRequest = false
    }

    fun setTestInAppActive(active: Boolean) {
        isTestInAppActive = active
    }

    /** Ends a test in-app session: the events recorded in it are stored as its batch and uploaded. */
    fun onTestSessionTerminated(context: Context, meta: Any?) {
        sdkInstance.logger.log { "$tag onTestSessionTerminated() : $meta" }
        isTestInAppActive = false
        refresh(context)
        (meta as? app.session.SessionTerminationMeta)?.let { core.TestInAppEventsSyncTask.batchEvents(context, sdkInstance, it.testInAppMeta) }
        core.TestInAppEventsSyncTask.uploadBatches(context, sdkInstance)
    }

    /** Marks the meta sync as done and whether it succeeded; a waiting self-handled request is then due. */
    fun onSyncCompleted(isSuccessful: Boolean) {
        syncState.isSynced = true
        syncState.isSyncSuccessful = isSuccessful
        pendingSync = false
        // A self-handled request that came in before this sync is answered now.
        if (hasPendingSelfHandledRequest) {
            hasPendingSelfHandledRequest = false
            val cache = CampaignRepositoryFactory.getCache(sdkInstance)
            val listener = cache.selfHandledCallback.get() as? ResultListener
            cache.selfHandledCallback = WeakReference<Any?>(null)
            val context = selfHandledContext
            if (listener != null && context != null) getSelfHandledInApps(context, listener)
        }
    }

    /** A successful meta sync completed. */
    fun onSyncCompleted() = onSyncCompleted(true)

    /**
     * Syncs the campaign meta again (a test event asks for a fresh evaluation); the display state
     * is reloaded when it succeeds.
     */
    fun fetchCampaigns(context: Context) {
        sdkInstance.logger.log { "$tag fetchCampaigns() : " }
        CampaignRepositoryFactory.getSyncHandler(sdkInstance).syncOrQueue(
            context, campaign.MetaIdentifiers.APP_OPEN, null, { refresh(it) }, {}
        )
    }

    /** The same as [viewHandler]. */
    val renderer: ViewHandler get() = viewHandler

    /** Submits the meta sync job (an activity was launched before a sync completed). */
    fun sync(context: Context) = app.logs.DispatchRunnable(context, 13, CampaignRepositoryFactory.getSyncHandler(sdkInstance)).run()

    /** Hands [listener] the self-handled campaign to show now (null when there is none), on the task handler. */
    fun getSelfHandledInApp(context: Context, listener: selfhandled.SelfHandledListener) {
        sdkInstance.logger.log(message = ControllerNudgeLog(this, 3))
        sdkInstance.taskHandler.submit(app.executor.SdkTask("INAPP_GET_SELF_HANDLED_CAMPAIGN", true, app.tasks.WorkRunnable(context, sdkInstance, listener, 5)))
    }

    /** Hands the self-handled [payload] of [campaign] to the app's [listener]. */
    fun showSelfHandled(context: Context, campaign: CampaignData, payload: CampaignPayload, listener: Any?) {
        sdkInstance.logger.log { "$tag showSelfHandled() : ${payload.campaignId}" }
        InAppUtils.notifySelfHandled(sdkInstance, payload, campaign, listener)
    }

    /**
     * Shows the in-app due at [trigger] (on app open: the next eligible general campaign), on the
     * task handler; [data] is not needed for it.
     */
    fun showTriggerInApp(context: Context, trigger: campaign.MetaIdentifiers, data: Any?) {
        sdkInstance.logger.log { "$tag showTriggerInApp() : $trigger" }
        sdkInstance.taskHandler.submit(app.executor.SdkTask("INAPP_SHOW_TASK", true, app.logs.WorkTask(context, sdkInstance)))
    }

    /** The application context of the last self-handled request, kept to answer it after the sync. */
    @Volatile
    private var selfHandledContext: Context? = null

    /**
     * Hands the eligible self-handled campaigns to [listener] on the task handler; while the meta
     * sync is still running the request waits for it (InboxTask's self-handled branch).
     */
    fun getSelfHandledInApps(context: Context, listener: ResultListener?) {
        selfHandledContext = context.applicationContext ?: context
        sdkInstance.taskHandler.execute(InboxTask(context, this, listener, 3))
    }
}
