/*
 * Tracks which activity is in front and which in-app views and nudge positions are on screen, and
 * resets per-session in-app state when the app comes to the foreground. onInit resets each
 * campaign repository, dismisses its views and, for SDK instances still registered, queues
 * test-event sync and stats upload tasks. onActivityResumed keeps a weak reference to the resumed
 * activity, resets each repository's current value when the activity changes, and starts lazy
 * initialisation per instance. Nudge bookkeeping uses two maps keyed by activity class name, and
 * markPositionShown moves a position out of positionsByActivity into shownPositions, which
 * hasReachedDisplayLimit caps at three.
 */
package app.inapp4

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import app.executor.SdkTask
import app.inapp3.InAppViewRegistry
import app.inapp.view.hideKeyboard
import app.inapp.view.dismissAllInApps
import app.inapp.model.CampaignPayload
import app.inapp.model.NudgeCampaignPayload
import app.inapp.model.PayloadInfo
import app.logger.Logger2
import app.logs.SdkInstanceManager as SdkInstanceRegistry
import app.model.SdkInstance
import app.nudge.NudgePosition
import inapp.tracking.TestInAppTracker
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import observers.AppForegroundTask

object InAppActivityTracker : AppForegroundTask {

    private const val TAG = "InApp_9.3.0_InAppActivityTracker"

    /**
     * Set to true by showInApp for any campaign that is not NON_INTRUSIVE and to false by
     * PushInAppHandler.handlePush; outside code can only change it through setInAppDisplayed,
     * which writes under visibilityLock.
     */
    var inAppDisplayed: Boolean = false
        private set

    private val visibilityLock = Any()

    /**
     * Held by showInApp for the whole add-and-record sequence, so two views are never added to a
     * container at the same time.
     */
    private val showLock = Any()

    /**
     * Keyed by activity class name, as getCurrentActivityName returns it; markPositionShown and
     * removeActivePosition drop single positions from its sets, and clearActivityState drops a
     * whole activity.
     */
    val positionsByActivity = Collections.synchronizedMap(HashMap<String, MutableSet<NudgePosition>>())
    /**
     * Positions already displayed per activity; hasReachedDisplayLimit counts these, and
     * shownNudgePositions exposes the map read-only.
     */
    private val shownPositions = Collections.synchronizedMap(HashMap<String, MutableSet<NudgePosition>>())

    @JvmField val shownActivities = HashSet<String>()

    /**
     * Serialises resetSyncStates, which both onInit and onActivityResumed call.
     */
    private val stateLock = Any()

    /**
     * Weak, so a finished activity can be collected; every getter then sees null, as though no
     * activity were current.
     */
    private var currentActivityRef: WeakReference<Activity>? = null

    val syncLock = Any()


    fun setInAppDisplayed(displayed: Boolean) {
        Logger2.v { "InAppActivityTracker: setInAppDisplayed → $displayed" }
        synchronized(visibilityLock) {
            inAppDisplayed = displayed
        }
    }

    override fun onInit(context: Context) {
        Logger2.v { "InAppActivityTracker: onInit → Resetting foreground and early mode state" }

        // Clears the stored activity name and orientation before the per-instance reset below.
        val activityState = ConfigurationChangeHandler.instance().activityState
        activityState.activityName = null
        activityState.orientation = -1
        resetSyncStates()

        for (repo in CampaignRepositoryFactory.getAllControllers().values) {
            val instance = repo.sdkInstance
            // Each instance has its own try, so a failure in one is logged and the loop goes on
            // with the next.
            try {
                Logger2.v(instance.logConfig) { "$TAG resetting" }
                repo.release()
                val state = CampaignRepositoryFactory.getCacheForInstance(instance)
                state.initialised = false
                state.triggerEvents.clear()
                // Shutting the executor down also cancels any test in-app that
                // PushInAppHandler.scheduleTestInApp scheduled; that method builds a new executor
                // when it finds this one shut down.
                repo.executor?.shutdown()

                // Views are dismissed before the registry check, so a logged-out instance loses
                // its views too but gets no stats or tasks.
                dismissAllInApps(context, instance)

                if (SdkInstanceRegistry.getInstance(instance.appConfig.appId) == null) {
                    Logger2.v(instance.logConfig) { "$TAG SDK instance not found → possibly logged out" }
                    continue
                }

                Logger2.v(instance.logConfig) { "$TAG SDK instance active → proceeding with sync" }

                // Only when no sync is pending does every campaign in lastShowState get the
                // SESN_UNCHNG stat; pendingSync is then cleared either way.
                if (!repo.pendingSync) {
                    val statsLogger = CampaignRepositoryFactory.getStatsLoggerForInstance(instance)
                    val campaigns = CampaignRepositoryFactory.getCacheForInstance(instance).lastShowState as List<*>
                    Logger2.v(statsLogger.sdkInstance.logConfig) { "$TAG updating stats for campaigns: $campaigns" }
                    for (campaign in campaigns) {
                        statsLogger.updateStatForCampaign(campaign, "SESN_UNCHNG")
                    }
                }

                repo.pendingSync = false

                instance.taskManager.submit(testInAppEventSyncTask(context, instance))
                // Tagged unique, so repeated foregrounds do not stack up upload tasks.
                instance.taskManager.submit(
                    SdkTask(
                        tag = "INAPP_UPLOAD_STATS_TASK",
                        isUnique = true,
                        runnable = UploadStatsTask(context, instance)
                    )
                )
            } catch (e: Throwable) {
                Logger2.e(instance.logConfig, e) { "$TAG onAppForeground()" }
            }
        }
    }

    fun onActivityResumed(activity: Activity, isTestMode: Boolean) {
        Logger2.v { "InAppActivityTracker: onActivityResumed → ${activity.javaClass.name}, testMode = $isTestMode" }
        Logger2.v { "Resetting inAppDisplayed = false on new activity" }

        // Must be read before currentActivityRef is replaced below; it is null on the first resume
        // or once the old activity is collected, and then the reset runs too.
        val prevActivity = getCurrentActivityName()
        if (prevActivity != activity.javaClass.name) {
            Logger2.v { "InAppActivityTracker: onActivityResumed → resetSyncStates() called" }
            resetSyncStates()
        }
        currentActivityRef = WeakReference(activity)

        if (!isTestMode) {
            TestInAppTracker.instance().logCurrentScreen(activity)
        }

        // initIfNeeded runs on each instance's task manager rather than on the caller's thread.
        for (entry in SdkInstanceRegistry.getAllInstances()) {
            val sdkInstance = entry.value
            val controller = CampaignRepositoryFactory.getControllerForInstance(sdkInstance)
            controller.sdkInstance.taskManager.execute { controller.initIfNeeded() }
        }
    }

    @JvmStatic
    fun getCurrentActivity(): Activity? {
        return currentActivityRef?.get()
    }

    @JvmStatic
    fun requireCurrentActivity(): Activity {
        // Throws CurrentActivityNullException when no activity has resumed yet or the last one was
        // collected.
        return getCurrentActivity() ?: throw CurrentActivityNullException("Current Activity is Null")
    }

    fun getCurrentActivityName(): String? {
        val activity = currentActivityRef?.get()
        return activity?.javaClass?.name?.also { Logger2.v { "InAppActivityTracker: getCurrentActivityName → $it" } }
    }

    fun requireCurrentActivityName(): String {
        return getCurrentActivityName() ?: throw IllegalStateException("Current activity name is null")
    }

    /**
     * False when the activity has no shown positions; e.g. three distinct positions shown gives 3
     * >= 3, so true.
     */
    fun hasReachedDisplayLimit(activityName: String): Boolean {
        val positions = shownPositions[activityName] ?: return false
        Logger2.v { "InAppActivityTracker: hasReachedDisplayLimit → $positions" }
        return positions.size >= 3
    }

    fun isPositionShown(position: NudgePosition, activityName: String): Boolean {
        val result = shownPositions[activityName]?.contains(position) ?: false
        Logger2.v { "InAppActivityTracker: isPositionShown → $activityName → $position → $result" }
        return result
    }

    /**
     * Once this runs, isPositionUnavailable turns false and isPositionShown turns true for that
     * position; showing the same position again leaves the count unchanged, since the values are
     * sets.
     */
    fun markPositionShown(position: NudgePosition, activityName: String) {
        Logger2.v { "InAppActivityTracker: markPositionShown → $activityName → $position" }

        positionsByActivity[activityName]?.remove(position)

        if (shownPositions.containsKey(activityName)) {
            shownPositions[activityName]?.add(position)
        } else {
            shownPositions[activityName] = mutableSetOf(position)
        }
    }

    fun removeActivePosition(position: NudgePosition, activityName: String) {
        Logger2.v { "InAppActivityTracker: removeActivePosition → $position" }

        positionsByActivity[activityName]?.remove(position)
    }

    fun clearActivityState(activityName: String) {
        Logger2.v { "InAppActivityTracker: clearActivityState → $activityName" }

        // Besides both position maps, also drops this activity's campaign ids from every
        // repository's eventsByCampaign and its entry in campaignsByEvent.
        if (positionsByActivity.containsKey(activityName)) {
            positionsByActivity.remove(activityName)
        }
        if (shownPositions.containsKey(activityName)) {
            shownPositions.remove(activityName)
        }

        CampaignRepositoryFactory.getAllRepositories().values.forEach {
            it.eventsByCampaign.remove(activityName)
        }
        InAppViewRegistry.campaignsByEvent.remove(activityName)
    }

    /**
     * Sets each repository's current to NamedCount(null, -1); any error is logged, not thrown, so
     * the callers go on.
     */
    fun resetSyncStates() {
        try {
            synchronized(stateLock) {
                Logger2.v { "InAppActivityTracker: resetSyncStates → Clearing all InAppState.current flags" }
                CampaignRepositoryFactory.getAllRepositories().values.forEach { state ->
                    state.current = NamedCount(null, -1)
                }
            }
        } catch (ex: Throwable) {
            Logger2.e { "InAppActivityTracker: resetSyncStates → Failed to reset sync states ${ex.stackTraceToString()}" }
        }
    }

    /**
     * showLock lets only one view be added at a time. Any failure returns false, including a
     * non-intrusive payload that is neither PayloadInfo nor NudgeCampaignPayload.
     */
    fun showInApp(
        target: FrameLayout,
        inAppView: View,
        campaignPayload: CampaignPayload,
        sdkInstance: SdkInstance,
        activityName: String
    ): Boolean {
        synchronized(showLock) {
            return try {
                Logger2.v { "InAppLifecycleManager: showInApp → $campaignPayload" }

                // Hides the keyboard of the focused child before the view goes in.
                hideKeyboard(sdkInstance, target.focusedChild)
                target.addView(inAppView)

                // NON_INTRUSIVE campaigns are nudges: their position and campaign id are recorded,
                // and inAppDisplayed is left as it is; every other type sets inAppDisplayed.
                if (campaignPayload.campaignType == "NON_INTRUSIVE") {
                    val nudgePosition = when (campaignPayload) {
                        is PayloadInfo -> campaignPayload.position
                        is NudgeCampaignPayload -> campaignPayload.position
                        else -> throw IllegalArgumentException("Invalid payload type for Non-Intrusive InApp")
                    }

                    // Uses the activityName argument, while the campaign record below is keyed by
                    // the current activity's name.
                    InAppActivityTracker.markPositionShown(nudgePosition, activityName)

                    val state = CampaignRepositoryFactory.getCacheForInstance(sdkInstance)
                    val campaignId = campaignPayload.campaignId
                    // Throws when no activity is current; showInApp then returns false, though the
                    // view was already added above.
                    val currentActivityName = requireCurrentActivityName()
                    val campaignsByActivity = state.eventsByCampaign
                    if (campaignsByActivity.containsKey(currentActivityName)) {
                        // Campaign ids are grouped by activity name in this instance's
                        // eventsByCampaign, and clearActivityState removes that group.
                        campaignsByActivity[currentActivityName]?.add(campaignId)
                    } else {
                        campaignsByActivity[currentActivityName] = mutableSetOf(campaignId)
                    }
                } else {
                    InAppActivityTracker.setInAppDisplayed(true)
                }

                true
            } catch (_: Throwable) {
                Logger2.e { "InAppLifecycleManager: showInApp → Exception" }
                false
            }
        }
    }

    /** Whether a non-nudge in-app is on screen now. */
    val isInAppVisible: Boolean get() = inAppDisplayed

    /** The nudge positions shown per activity name. */
    val shownNudgePositions: Map<String, MutableSet<NudgePosition>> get() = shownPositions

    /** Whether a nudge is being readied at [position] on [activityName], so another cannot take it. */
    fun isPositionUnavailable(position: NudgePosition, activityName: String): Boolean =
        positionsByActivity[activityName]?.contains(position) ?: false

    /** The same as [hasReachedDisplayLimit]. */
    fun isNudgeLimitReached(activityName: String): Boolean = hasReachedDisplayLimit(activityName)

    /** The same as [showInApp]: adds [inAppView] to [target] and records it; false when that failed. */
    fun canAddToContainer(
        target: FrameLayout,
        inAppView: View,
        campaignPayload: CampaignPayload,
        sdkInstance: SdkInstance,
        activityName: String
    ): Boolean = showInApp(target, inAppView, campaignPayload, sdkInstance, activityName)
}
