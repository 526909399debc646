/*
 * Runs one of several small jobs chosen by the type code: run() switches on type and casts target
 * and payload to whatever that branch needs, so a caller must pair each code with matching objects
 * or the cast throws. The branches are self-contained and share no state of their own. They add a
 * provider to a lazy set, forward audio errors and video messages to listeners, handle
 * progress-update and timer-expiry push actions, dispatch Firebase events, sync trigger campaign
 * paths into cache and storage, and send app events through the on-device service. Any code other
 * than 0 to 8 takes the last branch, which needs a String name and an AppEvent.
 */
package components

import android.app.NotificationManager
import android.service.notification.StatusBarNotification
import android.util.Log

import androidx.fragment.app.Q_2

import audio.AudioEventDispatcher
import app.tasks.TaskDispatchRunnable
import app.attributes.ConditionManager
import app.logs.MessageBuilder
import app.logs.MessageSupplier
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.dravetor.DiagnosticLogSupplier
import com.google.firebase.events.Event
import com.facebook.appevents.AppEvent
import com.facebook.appevents.ondeviceprocessing.RemoteServiceWrapper
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager
import app.executor.SdkTask
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Provider
import app.defaults.FeatureFlags
import app.logger.Logger2
import app.model.SdkInstance
import androidx.media3.common.util.Util as PlayerUtil
import pushactions.CacheTaskLambda
import pushactions.NotificationMissingMessage
import pushactions.NotificationTagMessage
import pushactions.ProgressAlarms
import pushactions.ProgressUpdateMessage
import pushactions.PushActionProcessor
import pushactions.TemplateMetaMessage
import pushactions.TemplateUpdateMessage
import pushactions.TimerExpiryMessage
import pushlog.PayloadLogMessage
import app.push.PushUtils
import text.StringUtils
import app.trigger.CacheRegistry
import app.trigger.CampaignEvaluator
import trigger.CampaignListMessage
import trigger.NewPathMessage
import trigger.PathLogMessage
import trigger.PathSavedMessage
import trigger.PathUpdateMessage
import trigger.SyncDoneMessage
import trigger.SyncErrorMessage
import triggermodel.CampaignModule
import triggermodel.Campaign
import triggermodel.TriggerPathItem
import video.VideoEventDispatcher

import java.util.ArrayList

import org.json.JSONObject

/**
 * target and payload are untyped; what they must hold depends entirely on type, and nothing checks
 * this before the casts in run().
 */
class EventRunnable(val type: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val lazySet = target as LazySet
                val provider = payload as Provider<*>
                // The null check and the add are one step under the set's lock, so they cannot
                // interleave with other code that locks the same set.
                synchronized(lazySet) {
                    // While values is still null the provider is queued in providers; once values
                    // exists the provider is resolved at once with get() and only its result is
                    // kept.
                    if (lazySet.values == null) {
                        lazySet.providers.add(provider)
                    } else {
                        lazySet.values.add(provider.get())
                    }
                }

            }

            1 -> {
                val dispatcher = target as AudioEventDispatcher
                PlayerUtil.SDK_INT
                val listener = dispatcher.listener
                val error = payload as Exception
                // The error is passed up through the dispatcher's listener to the eventListener of
                // its outer object; a null payload fails the cast to Exception.
                listener.outer.eventListener.onError(error)
            }

            2 -> {
                val sdkInstance = target as SdkInstance
                val processor = payload as PushActionProcessor
                // Every push action is logged on entry, including actions neither branch below
                // handles; those are otherwise ignored.
                Logger2.log(sdkInstance.logger, 0, null, null, CacheTaskLambda(processor, 0), 7)
                val action = processor.action
                if (action == "action_progress_update") {
                    val context = processor.context
                    val extras = processor.payload
                    Logger2.log(sdkInstance.logger, 0, null, null, ProgressUpdateMessage(processor), 7)
                    Logger2.log(sdkInstance.logger, 0, null, null, PayloadLogMessage(processor, extras), 7)
                    // The stored push payload is looked up by the gcm_campaign_id extra; a null
                    // bundle ends the branch without logging.
                    val bundle = PushActionProcessor.fetchPayload(context, sdkInstance, extras.getString("gcm_campaign_id"))
                    if (bundle != null) {
                        val tag = PushUtils.getNotificationTag(bundle)
                        Logger2.log(sdkInstance.logger, 0, null, null, NotificationTagMessage(processor, tag), 7)
                        // A blank tag skips everything, so without a tag no notification is
                        // searched for and no alarm is cancelled.
                        if (!StringUtils.isBlank(tag)) {
                            val systemService = context.getSystemService("notification")
                            val activeNotifications = (systemService as NotificationManager).activeNotifications
                            var notification: StatusBarNotification? = null
                            var i = 0
                            // Linear scan for the first active notification whose tag equals the
                            // payload's tag; with notifications tagged a, b, c and tag b, it stops
                            // at index 1.
                            while (i < activeNotifications.size) {
                                val candidate = activeNotifications[i]
                                if (candidate.tag == tag) {
                                    notification = candidate
                                    break
                                }
                                i++
                            }
                            if (notification != null) {
                                // The notification is still showing, so the bundle is flagged for
                                // re-notify and handed to the shared payload helper to be shown
                                // again.
                                bundle.putBoolean("moe_re_notify", true)
                                // Lazy singleton: read without a lock first, then re-read under
                                // the class lock before creating one, so two threads running this
                                // code do not each create and store their own helper.
                                val pushHelper = app.push.PushPayloadHelper.instance
                                    ?: synchronized(app.push.PushPayloadHelper::class.java) {
                                        val current = app.push.PushPayloadHelper.instance
                                            ?: app.push.PushPayloadHelper()
                                        app.push.PushPayloadHelper.instance = current
                                        current
                                    }
                                pushHelper.handlePushPayload(context, bundle)
                            } else {
                                // The tagged notification is no longer active, so the progress
                                // alarm for these extras is cancelled.
                                Logger2.log(sdkInstance.logger, 0, null, null, NotificationMissingMessage(0, processor, tag), 7)
                                ProgressAlarms.cancelAlarm(context, extras, sdkInstance)
                            }
                        }
                    }
                } else if (action == "action_timer_on_expiry") {
                    val context = processor.context
                    val extras = processor.payload
                    Logger2.log(sdkInstance.logger, 0, null, null, TimerExpiryMessage(processor, 0), 7)
                    // Without a displayName extra nothing happens, not even cancelling the alarm.
                    val templateName = extras.getString("displayName")
                    if (templateName != null) {
                        val bundle = PushActionProcessor.fetchPayload(context, sdkInstance, extras.getString("gcm_campaign_id"))
                        if (bundle != null) {
                            // The alarm is cancelled before the tag is checked, so it is cancelled
                            // even when the tag turns out blank.
                            ProgressAlarms.cancelAlarm(context, extras, sdkInstance)
                            val tag = PushUtils.getNotificationTag(bundle)
                            Logger2.log(sdkInstance.logger, 0, null, null, TemplateUpdateMessage(processor, tag, templateName), 7)
                            if (!StringUtils.isBlank(tag)) {
                                Logger2.log(sdkInstance.logger, 0, null, null, TemplateMetaMessage.INSTANCE, 7)
                                // The template meta is stored as a JSON string; templateName
                                // "timer" gives {"templateName":"timer","cardId":-1,"widgetId":-1}
                                // under moe_template_meta.
                                val json = JSONObject()
                                json.put("templateName", templateName)
                                json.put("cardId", -1)
                                json.put("widgetId", -1)
                                bundle.putString("moe_template_meta", json.toString())
                                val pushHelper = app.push.PushPayloadHelper.instance
                                    ?: synchronized(app.push.PushPayloadHelper::class.java) {
                                        val current = app.push.PushPayloadHelper.instance
                                            ?: app.push.PushPayloadHelper()
                                        app.push.PushPayloadHelper.instance = current
                                        current
                                    }
                                Logger2.log(sdkInstance.logger, 0, null, null, MessageSupplier(27), 7)
                                PushUtils.showNotification(context, sdkInstance, bundle, false)
                            }
                        }
                    }
                }

            }

            // A pool job runs as a queued one does: a failure is logged and its tag released all the same.
            3 -> core.QueuedJobRunnable(6, target, payload).run()

            4 -> {
                val handler = target as EventHandler<Any?>
                // Both casts are unchecked, so a handler and event of mismatched types fail only
                // inside handle().
                handler.handle(payload as Event<Any?>)
            }

            5 -> {
                val evaluator = target as CampaignEvaluator
                val sdkInstance = evaluator.sdkInstance
                val items = payload as ArrayList<TriggerPathItem>
                // Any Throwable in the sync is logged as a sync error; paths already handled stay
                // cached and stored, while the delete task, markSynced and pending evaluations are
                // skipped.
                try {
                    CacheRegistry.triggerEvaluatorRepositories
                    val evaluatorRepository = CacheRegistry.getCampaignRepository(evaluator.context, sdkInstance)
                    val list = ArrayList<String>()
                    // Each item falls into one of three cases: not cached yet, so built and
                    // stored; cached with the same expiry, so only logged; cached with a different
                    // expiry, so the expiry is updated.
                    for (item in items) {
                        val pathCache = evaluator.repository
                        val campaignId = item.campaignId
                        val triggerJson = item.triggerJson
                        val expiryTime = item.expiryTime
                        Logger2.log(sdkInstance.logger, 0, null, null, PathLogMessage(evaluator, campaignId, triggerJson, expiryTime), 7)
                        // Every campaign id is collected whatever case it falls into; the full
                        // list is later handed to the submitted task and logged.
                        list.add(campaignId)
                        val trigger = pathCache.getCampaign(evaluator.module, campaignId)

                        if (trigger == null) {
                            Logger2.log(sdkInstance.logger, 0, null, null, NewPathMessage(evaluator, 0), 7)
                            val events = ConditionManager(sdkInstance).parseCondition(triggerJson)
                            Logger2.log(sdkInstance.logger, 0, null, null, MessageBuilder(9, evaluator, events), 7)
                            // wait_period is read in seconds and turned into milliseconds, so 30
                            // gives 30000; with no trigger_wait_time the value is -1L. A
                            // non-object trigger_wait_time throws and lands in the catch.
                            val waitPeriod = if (triggerJson.has("trigger_wait_time")) {
                                triggerJson.getJSONObject("trigger_wait_time").getLong("wait_period") * 1000
                            } else {
                                -1L
                            }
                            val path = Campaign(evaluator.module, campaignId, expiryTime, events, -1L, waitPeriod, null)
                            // The new path goes into the in-memory cache first and then into the
                            // repository.
                            pathCache.cacheCampaign(path)
                            evaluatorRepository.insertPath(path)
                            Logger2.log(sdkInstance.logger, 0, null, null, PathSavedMessage(evaluator, 1), 7)
                        } else if (trigger.expiryTime == expiryTime) {
                            Logger2.log(sdkInstance.logger, 0, null, null, DiagnosticLogSupplier(9, evaluator, campaignId), 7)
                        } else {
                            Logger2.log(sdkInstance.logger, 0, null, null, PathUpdateMessage(evaluator, campaignId, 0), 7)
                            // The cached object is changed in place, then the same expiry is
                            // written to the repository by campaign id.
                            trigger.expiryTime = expiryTime
                            evaluatorRepository.updateExpiry(trigger.campaignId, expiryTime)
                        }
                    }

                    val pathCache = evaluator.repository
                    Logger2.log(sdkInstance.logger, 0, null, null, SyncDoneMessage(evaluator, 2), 7)
                    Logger2.log(sdkInstance.logger, 0, null, null, CampaignListMessage(evaluator, list, 0), 7)

                    // The task carries the list of every id seen in this sync, under the tag
                    // TAG_TRG_EVL_DELETE_EXPIRED_CAMPAIGN_PATH.
                    sdkInstance.taskHandler.submit(SdkTask("TAG_TRG_EVL_DELETE_EXPIRED_CAMPAIGN_PATH", false, TaskDispatchRunnable(5, evaluator, list)))

                    // Only the IN_APP module is marked synced, and only after all items succeeded;
                    // pending evaluations run after that mark.
                    pathCache.markSynced(CampaignModule.IN_APP)
                    evaluator.processPendingEvaluations()
                } catch (e: Throwable) {
                    // Failures are logged at level 1 with the throwable attached and never
                    // rethrown.
                    Logger2.log(sdkInstance.logger, 1, e, null, SyncErrorMessage(evaluator, 2), 4)
                }
            }

            6 -> {
                val operation = target as Q_2.c_2
                val effect = payload as androidx.fragment.app.d_2.g_2
                // The verbose check keeps the message string from being built when verbose logging
                // is off.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.c(effect)
            }

            7 -> {
                val callback = target as com.facebook.k_2.b_2
                callback.a()
            }

            8 -> {
                val dispatcher = target as VideoEventDispatcher
                PlayerUtil.SDK_INT
                // The message goes up through the dispatcher's listener; a null payload fails the
                // cast to String.
                dispatcher.listener.outer.eventListener.onMessage(payload as String)
            }

            else -> {
                val name = target as String
                val event = payload as AppEvent
                // Two independent guards: reporting disabled for OnDeviceProcessingManager skips everything, and
                // disabled for RemoteServiceWrapper skips only the send. Failures are reported, never
                // thrown.
                if (!CrashShieldHandler.isObjectCrashing(OnDeviceProcessingManager::class.java)) {
                    try {
                        // The single event is wrapped in a one-element list because
                        // sendCustomEvents takes a list.
                        val events = listOf(event)
                        RemoteServiceWrapper
                        if (!CrashShieldHandler.isObjectCrashing(RemoteServiceWrapper::class.java)) {
                            try {
                                RemoteServiceWrapper.sendCustomEvents(name, events)
                            } catch (e: Throwable) {
                                CrashShieldHandler.handleThrowable(e, RemoteServiceWrapper::class.java)
                            }
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, OnDeviceProcessingManager::class.java)
                    }
                }
            }
        }
    }
}
