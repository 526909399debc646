/*
 * Returns a result picked by an integer kind each time it is invoked. Most kinds give a log
 * string, either fixed or built from the target. Kind 4 wraps an array, kind 28 wraps an encoded
 * map, and kind 6 cancels JobScheduler jobs and then has WorkManager schedule its work again. Each
 * kind casts the target to the type it expects, so a wrong kind and target pair throws
 * ClassCastException at invoke time, not at construction. The text is built only when invoke runs,
 * not when the task is created.
 */
package app.bootstrap

import android.app.Activity
import android.app.job.JobScheduler
import android.os.Build
import androidx.work.impl.WorkDatabase
import app.arrays.ArrayWrapper
import app.defaults.FeatureFlags
import functions.Action
import app.constants.SdkConstants
import app.converters.MapConverter
import app.inapp.media.NudgeBuilder
import app.inapp.media.VideoNudgeBuilder
import app.inapp.view.HtmlInAppViewEngine
import app.inapp.widgets.BitmapLoader
import app.inapp.model.CampaignPayload
import app.inappmodel.InAppContainer
import app.logger.SdkLogUtil
import app.notification.NotificationPayload
import app.support.JobUtils
import app.support.WorkManagerHelper
import text.LogStringFormatter
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.Schedulers
import app.push.PushClickDialogTracker
import app.push.PushWorker
import app.trigger.CampaignEvaluationWorker

// Builds log messages lazily and runs small deferred tasks, chosen by kind.
class DispatchTask(val target: Any?, val kind: Int) : Action {

    /**
     * Stores the container as the target with kind 16, so invoke appends the container's string
     * form to the margin message.
     */
    internal constructor(engine: HtmlInAppViewEngine, container: InAppContainer) : this(container, 16)

    /**
     * Any kind outside 0 to 28, including a negative one, falls to the else branch and returns the
     * click message.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> "Core_InitialisationHandler updatePlatformInfoCache(): Platform Info Cache Updated, Value: " +
                FeatureFlags.platformInfo
        1 -> "Core_ActivityLifeCycleObserver onActivityStarted() : "
        2 -> "Core_ApplicationLifecycleObserver onStop() : "
        3 -> "Core_GlobalApplicationLifecycleHandler onStop() : "
        // Only the array part of the cast is checked at run time, because the element type is
        // erased; a String array passes as well.
        4 -> ArrayWrapper(target as Array<Any?>)
        5 -> LogStringFormatter.join(StringBuilder(), (target as CampaignEvaluationWorker).tag, " doWork() : ")
        6 -> {
            val workManager = target as WorkManagerImpl
            val sdkInt = Build.VERSION.SDK_INT
            val jobTag = JobUtils.tag
            val context = workManager.applicationContext
            // On API level 34 and above, everything on that scheduler is cancelled before the
            // per-job pass below; on older levels only the per-job pass runs.
            if (sdkInt >= 34) {
                WorkManagerHelper.getJobScheduler(context).cancelAll()
            }
            val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
            val pendingJobs = JobUtils.getPendingJobs(context, jobScheduler)
            // A null or empty list skips cancellation; otherwise each listed job is cancelled by
            // its id.
            if (pendingJobs != null && !pendingJobs.isEmpty()) {
                for (jobInfo in pendingJobs) {
                    JobUtils.cancelJobById(jobScheduler, jobInfo.id)
                }
            }
            // Runs only after the scheduler jobs are cancelled, then passes the configuration,
            // database and schedulers to Schedulers.schedule.
            val workDatabase: WorkDatabase = workManager.workDatabase
            // Clears the scheduled marks on stored work specs, so Schedulers.schedule sees them as
            // not yet scheduled and can hand them to the schedulers again.
            workDatabase.workSpecDao().resetScheduledState()
            Schedulers.schedule(workManager.configuration, workDatabase, workManager.schedulers)
            // Unlike the other kinds, kind 6 returns Unit rather than a message.
            Unit
        }
        7 -> "Geofence_5.0.2_GeofenceController clearData() : "
        8 -> "Geofence_5.0.2_GeofenceRepository geofenceHit() : "
        9 -> "Geofence_5.0.2_ResponseParser campaignFromJson() : "
        10 -> "InApp_9.3.0_DeliveryLogger logEvaluationStageFailures() : logging evaluation stage failures"
        11 -> "InApp_9.3.0_Evaluator isCampaignEligibleForDisplay() : Max nudges display on screen check passed"
        // Needs an Activity target; the message ends with its runtime class name, so a subclass
        // gives the subclass's fully qualified name.
        12 -> "InApp_9.3.0_InAppModuleManager unRegisterActivity() : " + (target as Activity).javaClass.name
        13 -> "showDelayInApp(): Executing for campaignId:" + (target as CampaignPayload).campaignId
        14 -> "InApp_9.3.0_ViewBuilder showNudgeInApp() : No Non-intrusive nudges to process"
        15 -> "InApp_9.3.0_ViewHandler removeViewFromHierarchy() : adding primary container style"
        // A null target still works, because string concatenation appends the text null.
        16 -> "InApp_9.3.0_BaseViewEngine setContainerMargin(): Updated InApp Container Margin dimensions : " + target
        17 -> "InApp_9.3.0_ViewEngineUtils getLayoutGravityFromPosition(): will try to provide gravity for position: " + target
        18 -> "Core_ActionNotifier onEventTracked() : "
        19 -> "InApp_9.3.0_NudgeBuilder setPrimaryContainerDimensions() : "
        20 -> LogStringFormatter.join(StringBuilder(), (target as VideoNudgeBuilder).tag, " getControllerButton() : completed")
        21 -> LogStringFormatter.join(StringBuilder(), (target as NudgeBuilder).tag, " createView(): onErrorListener(): handling error")
        // The tracker builds its own text, and this kind only casts and delegates.
        22 -> PushClickDialogTracker.onCreateLogText(target as PushClickDialogTracker)
        23 -> LogStringFormatter.join(StringBuilder(), (target as BitmapLoader).tag, " loadBitmap() : completed")
        24 -> "buildImageNotification(): Applied Big Picture with Image : " + (target as NotificationPayload).image
        25 -> "PushBase_9.2.2_ConditionValidator hasMinimumDisplayCriteriaMet() : Not a valid payload."
        26 -> "PushBase_9.2.2_MemoryCache removeImageFromCache(): Image Url is Blank"
        27 -> PushWorker.onHandleWorkLogText(target as PushWorker)
        // Encodes the map with a converter made from SdkConstants.DEFAULT, pairs the result with
        // the key PushPayload and passes the pair to FeatureFlags.wrap.
        28 -> FeatureFlags.wrap(
            Pair("PushPayload", SdkLogUtil.encode(MapConverter.create(SdkConstants.DEFAULT), target as Map<*, *>))
        )
        else -> "PushBase_9.2.2_PushProcessor logNotificationClicked() : "
    }
}
