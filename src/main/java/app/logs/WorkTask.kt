/*
 * Carries an id and two untyped values so one Runnable type can run many unrelated jobs; run()
 * casts sdkInstance and workData to whatever the chosen branch needs, so the field names do not
 * describe what most branches store in them. Several branches complete a TaskCompletionSource with
 * a result or with the caught exception, so a caller can block on or chain the matching Task.
 * Other branches forward to listeners, cancel or report work jobs, log an analytics event, show an
 * in-app campaign or deliver a push token. Id 7 is built by SdkTask to hand a permission wrapper
 * to a dispatcher, and the two secondary constructors fix ids 10 and 12.
 */
package app.logs

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import app.bridge2.AnalyticsBridge as AnalyticsHolder
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.dispatch.Dispatcher
import com.facebook.appevents.InternalAppEventsLogger
import com.facebook.appevents.internal.AutomaticAnalyticsLogger
import app.inapp.CampaignDisplaySupplier
import app.inapp.CampaignErrorHandler
import app.inapp.CampaignFailureSupplier
import app.inapp.CampaignInitSupplier
import app.inapp.CampaignLogSupplier
import app.inapp.CampaignNoneSupplier
import app.inapp.CampaignShowSupplier
import app.inapp4.InAppCampaignManager
import app.inapp4.CampaignRepositoryFactory as InAppComponents
import app.inapp4.InAppUtils
import androidx.work.impl.model.WorkGenerationalId
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.ExecutionListener
import app.jobs.JobScheduler
import components.DateUtils
import app.loader.ContentLoader
import app.logger.Logger2
import app.messages.CampaignEvaluationSupplier
import app.messaging.PermissionChecker
import app.model.SdkInstance
import app.payload.SelfHandledPayload
import app.permission.PermissionWrapper
import app.playback.ScheduledAction
import app.pushdata.TokenEvent
import app.registry.Registration
import app.registry.Update
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import app.push.TokenAvailableListener
import java.util.Objects
import java.util.UUID

/**
 * Runnable that performs one of several tasks, selected by [taskId], on the captured values.
 */
class WorkTask(
    val taskId: Int,
    val sdkInstance: Any?,
    val workData: Any?
) : Runnable {

    /**
     * Builds id 10, the campaign display branch, with the instance stored in sdkInstance and the
     * context stored in workData.
     */
    constructor(context: Context, sdkInstance: SdkInstance) : this(10, sdkInstance, context)

    /**
     * Builds id 12, which has no branch of its own and so falls to the token delivery branch.
     */
    constructor(listeners: LinkedHashSet<*>, token: String) : this(12, listeners, token)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Ids 0 to 11 have their own branches; any other id, including 12, delivers a token.
        when (taskId) {
            0 -> {
                val controller = sdkInstance as CoreController
                val context = workData as Context
                controller.sdkStarter.start(context, false)
            }

            1 -> {
                val holder = sdkInstance as AnalyticsHolder
                val completion = workData as TaskCompletionSource<Any?>
                // On success the task completes with null; any Exception is handed to the task
                // instead of being thrown, while an Error still escapes run().
                try {
                    holder.analytics.a.zzs()
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            2 -> {
                (workData as ScheduledAction).perform()
            }

            3 -> {
                val arguments = sdkInstance as Map<*, *>
                val completion = workData as TaskCompletionSource<Any?>
                try {
                    // Tasks.await blocks this thread until the subscription finishes and throws if
                    // called on the main thread; a failed subscription, a missing topic key or a
                    // non-string topic all end in setException.
                    val messaging = FirebaseMessaging.getInstance()
                    val topic = Objects.requireNonNull(arguments["topic"]) as String
                    Tasks.await(messaging.subscribeToTopic(topic))
                    completion.setResult(null)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            4 -> {
                // Reports whether notifications are allowed: 1 when allowed, 0 otherwise
                val completion = workData as TaskCompletionSource<Any?>
                val checker = sdkInstance as PermissionChecker
                // Status starts at 1, so on API 33 and above it stays 1 unless the permission
                // check below fails.
                var status = 1
                try {
                    val result = HashMap<String, Int>()
                    // On API 33 and above, the POST_NOTIFICATIONS runtime permission decides, and
                    // any result other than 0, which is PERMISSION_GRANTED, sets status 0. Below
                    // 33 that permission does not exist, so the app-level notification setting is
                    // read instead.
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (checker.context.checkSelfPermission("android.permission.POST_NOTIFICATIONS")
                            != 0
                        ) {
                            status = 0
                        }
                    } else {
                        val context = checker.context
                        status = if (androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()) 1 else 0
                    }
                    // The result map has a single key; for example, a denied permission gives
                    // authorizationStatus mapped to 0.
                    result["authorizationStatus"] = status
                    completion.setResult(result)
                } catch (e: Exception) {
                    completion.setException(e)
                }
            }

            5 -> {
                val scheduler = sdkInstance as JobScheduler
                val job = workData as WorkGenerationalId
                // The listeners are iterated while holding the scheduler lock, so changes guarded
                // by the same lock cannot alter the list during the loop; each listener is told
                // the job ran and needs no reschedule.
                synchronized(scheduler.lock) {
                    for (listener in scheduler.listeners as ArrayList<ExecutionListener>) {
                        listener.onExecuted(job, false)
                    }
                }
            }

            6 -> {
                val eventName = sdkInstance as String
                val parameters = workData as Bundle
                // The event is skipped entirely when the crash shield has flagged
                // AutomaticAnalyticsLogger, and a throw while logging is reported to the shield
                // instead of being propagated.
                if (!CrashShieldHandler.isObjectCrashing(AutomaticAnalyticsLogger::class.java)) {
                    try {
                        val context = com.facebook.FacebookSdk.getApplicationContext()
                        InternalAppEventsLogger(context, null).logEvent(eventName, parameters)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, AutomaticAnalyticsLogger::class.java)
                    }
                }
            }

            // This is the counterpart of SdkTask branch 4, which passes this task to the
            // dispatcher together with the same wrapper.
            7 -> {
                (sdkInstance as Dispatcher).handle(workData as PermissionWrapper)
            }

            8 -> {
                // The job id is passed to the cancel call in its UUID string form, together with
                // the WorkManager instance.
                val id = (workData as UUID).toString()
                DateUtils.cancelJob(sdkInstance as WorkManagerImpl, id)
            }

            9 -> {
                val registration = sdkInstance as Registration
                val update = workData as Update
                registration.callback.outer.eventListener.onUpdate(update)
            }

            10 -> {
                // Picks the next eligible campaign and shows it by its template type
                val context = workData as Context
                val instance = sdkInstance as SdkInstance
                val campaignManager = InAppCampaignManager(context, instance)
                try {
                    Logger2.log(instance.logger, 0, null, null, CampaignInitSupplier(campaignManager, 2), 7)
                    // When showing is not allowed, the branch ends without logging that case.
                    if (InAppUtils.shouldShow(context, instance)) {
                        InAppUtils.prepare(context, instance)
                        // One eligible campaign is taken from the cached general campaigns; null
                        // means none qualified, and that case is only logged.
                        val campaign = campaignManager.getEligibleCampaign(
                            InAppComponents.getCache(instance).generalCampaigns
                        )
                        if (campaign == null) {
                            Logger2.log(instance.logger, 1, null, null, CampaignNoneSupplier(campaignManager, 1), 6)
                        } else {
                            Logger2.log(
                                instance.logger, 0, null, null,
                                CampaignEvaluationSupplier(19, campaignManager, campaign), 7
                            )
                            // A null payload is logged as a failure and nothing is shown.
                            val payload = campaignManager.fetchPayload(campaign, null)
                            if (payload == null) {
                                Logger2.log(instance.logger, 1, null, null, CampaignFailureSupplier(campaignManager, 3), 6)
                            } else if (InAppUtils.isControllerHandled(campaign)) {
                                Logger2.log(instance.logger, 0, null, null, CampaignShowSupplier(campaignManager, 0), 7)
                                InAppComponents.getController(instance).showCampaign(
                                    context,
                                    campaign,
                                    payload,
                                    InAppComponents.getCache(instance).displayContext
                                )
                            } else if (payload.templateType == "SELF_HANDLED") {
                                Logger2.log(instance.logger, 0, null, null, CampaignLogSupplier(campaignManager, 0), 7)
                                // The cast assumes that a SELF_HANDLED template payload is a
                                // SelfHandledPayload; if it is not, the ClassCastException is
                                // caught and logged below.
                                InAppUtils.notifySelfHandled(
                                    instance,
                                    payload as SelfHandledPayload,
                                    campaign,
                                    InAppComponents.getCache(instance).displayContext
                                )
                            } else {
                                Logger2.log(instance.logger, 0, null, null, CampaignDisplaySupplier(campaignManager, 0), 7)
                                campaignManager.controller.viewHandler.show(context, campaign, payload)
                            }
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.log(instance.logger, 1, e, null, CampaignErrorHandler(campaignManager, 0), 4)
                }
            }

            11 -> {
                val task = sdkInstance as ContentLoader.Task
                // The pending flag is cleared before load runs, so the task is no longer marked
                // pending while it loads the URI.
                task.pending = false
                task.load(workData as Uri)
            }

            else -> {
                // Passes the new token to every registered listener
                val listeners = sdkInstance as LinkedHashSet<TokenAvailableListener>
                val token = workData as String
                // Each listener gets its own TokenEvent inside its own try, so a failing listener
                // is logged and the rest still receive the token. The outer catch covers failures
                // of the loop itself, such as the set being modified during iteration.
                try {
                    for (listener in listeners) {
                        try {
                            listener.a(TokenEvent(token))
                        } catch (e: Throwable) {
                            Logger2.Companion.log(1, e, null, QuinaryLogMessageSupplier(19), 4)
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.Companion.log(1, e, null, QuinaryLogMessageSupplier(19), 4)
                }
            }
        }
    }
}
