/*
 * Runs one of several background jobs chosen by `type`, and casts `target`, `arg` and `extra` on
 * entry to whatever that job needs. The jobs are a remind-later dialog built from a notification
 * bundle, handing an executor to emoji2 loading code, recording an inbox click as a tracked event,
 * choosing and showing an in-app campaign for triggering events, queuing a test in-app task, and
 * fetching and storing gatekeeper data. Branches 1 to 3 catch any Throwable around their main work
 * and report it. The other branches have no catch.
 */
package app.dravetor

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import app.account.Properties
import app.callbacks.EventsLogSupplier
import app.common.LogScope
import coremodel.DataPoint
import app.model.SdkInstance
import app.event.EventJsonUtils
import app.executor.SdkTask
import app.gatekeepers.GateKeepersManager
import app.campaign.CampaignData
import app.inapp.model.RequestExtras
import app.inapp.campaign.SelfHandledCampaign
import app.inapp.testing.ShownInAppEvent
import app.inapp4.CampaignFoundLog
import app.inapp4.InAppCampaignManager
import app.inapp4.CampaignRepositoryFactory as InAppInstanceProvider
import app.inapp4.InAppUtils
import app.inapp4.NativeShownLog
import app.inapp4.NoCampaignLog
import app.inapp4.NoPayloadLog
import app.inapp4.NudgeShownLog
import app.inapp4.PushInAppHandler
import app.inapp4.SelfHandledShownLog
import app.inapp4.ShowFailureLog
import app.inapp4.ShowSkippedLog
import app.inbox.InboxInstanceRegistry
import app.inbox.LogMessageSupplier
import app.logger.Logger2 as Logger
import app.logs.AppTask
import app.logs.SdkInstanceManager as SdkRegistry
import app.messages.LogMessage
import app.parser.PayloadParser
import inboxmodel.InboxMessage
import app.push.log.NotificationLogSupplier
import app.support.DateUtils
import app.events.tasks.TrackEventTask
import app.util.CollectionUtils
import text.StringUtils
import app.push.PushPayloadHelper
import java.util.LinkedHashMap
import java.util.concurrent.ThreadPoolExecutor
import org.json.JSONObject

/**
 * These four values are positional inputs whose meaning depends on `type`. A mismatch between the
 * code and the objects passed surfaces as a ClassCastException only when run executes.
 */
class DispatchRunnable(
    @JvmField val target: Any?, @JvmField val arg: Any?, @JvmField val extra: Any?, @JvmField val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val owner = target as FragmentActivity
                val handler = arg as ActionHandler
                val bundle = extra as Bundle
                // Lazily creates the shared instance
                if (PushPayloadHelper.instance == null) {
                    // The second check inside the lock stops two threads that both saw null from
                    // creating two helpers. The outer check avoids taking the lock once the
                    // instance exists.
                    synchronized(PushPayloadHelper::class.java) {
                        val instance = PushPayloadHelper.instance
                        PushPayloadHelper.instance = instance ?: PushPayloadHelper()
                    }
                }
                val sdkInstance = handler.sdkInstance
                // A PayloadParser built from the handler's SdkInstance turns the bundle into a
                // payload, and the same instance goes to the dialog. Nothing in this branch
                // catches a parse failure.
                PushPayloadHelper.showRemindLaterDialog(owner, sdkInstance, PayloadParser(sdkInstance, 0).parse(bundle), 0L)
            }

            1 -> {
                val loader = target as androidx.emoji2.text.b_2
                val loaderCallback = arg as androidx.emoji2.text.c_2.g_2
                val executor = extra as ThreadPoolExecutor
                try {
                    val config = androidx.emoji2.text.a_2.a(loader.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val metadataLoader = config.a as androidx.emoji2.text.f_2.b_2
                    // The executor is assigned while holding the lock on field d of that object,
                    // so code that synchronizes on the same lock sees the write.
                    synchronized(metadataLoader.d) {
                        metadataLoader.f = executor
                    }
                    // On success the executor is left running, and it is passed together with the
                    // callback into the object handed to config.a.a.
                    config.a.a(androidx.emoji2.text.d_2(loaderCallback, executor))
                } catch (e: Throwable) {
                    // Any Throwable, including the one thrown above, is reported to the callback
                    // first. The executor is then shut down, so it accepts no new tasks.
                    loaderCallback.a(e)
                    executor.shutdown()
                }
            }

            2 -> {
                val context = target as Context
                val sdkInstance = arg as SdkInstance
                val campaign = extra as InboxMessage
                // The entry log and the failure log share this one LogScope.
                val logScope = LogScope(19)
                try {
                    Logger.log(sdkInstance.logger, 0, null, null, NotificationLogSupplier(logScope, campaign), 7)
                    // An id of -1 skips both the click marking and the event tracking; only the
                    // entry log above is written.
                    if (campaign.id != -1L) {
                        InboxInstanceRegistry.getRepository(context, sdkInstance).markClicked(campaign)
                        val attributes = Properties()
                        // addAttribute takes the value first and the attribute name second. For
                        // example, the campaign id is stored under gcm_campaign_id, and "inbox"
                        // under source.
                        attributes.addAttribute(campaign.campaignId, "gcm_campaign_id")
                        attributes.addAttribute("inbox", "source")
                        val campaignAttributes = campaign.payload.optString("moe_cid_attr")
                        // The payload's moe_cid_attr string is used only when it is present and
                        // not blank. A string that is not valid JSON makes JSONObject throw, which
                        // the catch below logs, and then no event is tracked.
                        if (campaignAttributes != null && !StringUtils.isBlank(campaignAttributes)) {
                            val json = JSONObject(campaignAttributes)
                            if (json.length() > 0) {
                                val keys = json.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = json.get(key)
                                    // Each JSON key becomes an attribute name with its value
                                    // unchanged. For example, {"tier":"gold"} adds an attribute
                                    // tier with value gold.
                                    attributes.addAttribute(value, key)
                                }
                            }
                        }
                        val groupKey = campaign.groupKey
                        // Group and collapse keys are added only when they are set, so a message
                        // without them adds no attribute for either.
                        if (groupKey != null) {
                            attributes.addAttribute(groupKey, "group_key")
                        }
                        val collapseKey = campaign.collapseKey
                        if (collapseKey != null) {
                            attributes.addAttribute(collapseKey, "collapse_key")
                        }
                        val appId = sdkInstance.instanceMeta.appId
                        // The instance is looked up again by app id. If none is registered for
                        // that id, the click is still marked, but no event is sent.
                        val instance = SdkRegistry.getInstance(appId)
                        if (instance != null) {
                            val taskHandler = instance.taskHandler
                            val task = TrackEventTask(context, instance, "NOTIFICATION_CLICKED_MOE", attributes)
                            taskHandler.submit(SdkTask("TRACK_EVENT", false, task))
                        }
                    }
                } catch (e: Throwable) {
                    val supplier = LogMessageSupplier(logScope, 0)
                    Logger.log(sdkInstance.logger, 1, e, null, supplier, 4)
                }
            }

            3 -> {
                val context = target as Context
                val sdkInstance = arg as SdkInstance
                val manager = InAppCampaignManager(context, sdkInstance)
                // The keys are the candidate campaigns, and each maps to the event that triggered
                // it. LinkedHashMap iterates its keys in insertion order.
                val campaigns = extra as LinkedHashMap<CampaignData, DataPoint>
                try {
                    Logger.log(sdkInstance.logger, 0, null, null, EventsLogSupplier(manager, campaigns, 1), 7)
                    // When this gate refuses, only the skip is logged and no campaign is
                    // evaluated.
                    if (!InAppUtils.canShowInApp(context, sdkInstance)) {
                        Logger.log(sdkInstance.logger, 0, null, null, ShowSkippedLog(manager, 0), 7)
                    } else {
                        // refreshState runs before the eligibility check, so the choice follows
                        // whatever it updates.
                        InAppUtils.refreshState(context, sdkInstance)
                        val campaign = manager.getEligibleCampaign(CollectionUtils.toList(campaigns.keys))
                        if (campaign == null) {
                            Logger.log(sdkInstance.logger, 0, null, null, NoCampaignLog(manager, 0), 7)
                        } else {
                            Logger.log(sdkInstance.logger, 0, null, null, CampaignFoundLog(manager, campaign, 0), 7)
                            // The chosen campaign is used as a key back into the map. If the map
                            // has no event for it, the gap is logged and nothing is shown.
                            val event = campaigns[campaign]
                            if (event == null) {
                                Logger.log(sdkInstance.logger, 1, null, null, LogMessage(manager, 18), 6)
                            } else {
                                val eventName = event.name
                                val eventAttributes = EventJsonUtils.toJson(event.attributes)
                                val time = System.currentTimeMillis()
                                // The payload request carries the triggering event's name, its
                                // attributes as JSON, and the current time in milliseconds.
                                val payload = manager.buildPayload(campaign, RequestExtras(eventAttributes, eventName, time))
                                if (payload == null) {
                                    Logger.log(sdkInstance.logger, 1, null, null, NoPayloadLog(manager, 0), 6)
                                } else if (InAppUtils.isNudge(campaign)) {
                                    Logger.log(sdkInstance.logger, 0, null, null, NudgeShownLog(manager, 0), 7)
                                    InAppInstanceProvider.getController(sdkInstance).showNudge(
                                        context,
                                        campaign,
                                        payload,
                                        InAppInstanceProvider.getCache(sdkInstance).listener
                                    )
                                } else if (payload.templateType == "SELF_HANDLED") {
                                    Logger.log(sdkInstance.logger, 0, null, null, SelfHandledShownLog(manager, 0), 7)
                                    // The cast relies on a SELF_HANDLED payload being a
                                    // SelfHandledCampaign. If it is not, the ClassCastException is
                                    // caught below and logged as a show failure.
                                    val selfHandled = payload as SelfHandledCampaign
                                    InAppUtils.notifySelfHandled(
                                        sdkInstance,
                                        selfHandled,
                                        campaign,
                                        InAppInstanceProvider.getCache(sdkInstance).listener
                                    )
                                } else {
                                    Logger.log(sdkInstance.logger, 0, null, null, NativeShownLog(manager, 1), 7)
                                    // Every other payload is shown through the view handler of the
                                    // manager's own controller.
                                    manager.controller.viewHandler.showInApp(context, campaign, payload)
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    // The manager is created before the try, so a failure in its constructor
                    // escapes run instead of reaching this log.
                    val supplier = ShowFailureLog(manager, 1)
                    Logger.log(sdkInstance.logger, 1, e, null, supplier, 4)
                }
            }

            4 -> {
                val sdkInstance = (arg as PushInAppHandler).sdkInstance
                val campaignId = (extra as ShownInAppEvent).campaignId
                val context = target as Context
                // Nothing is shown here. The work is wrapped in an SdkTask and passed to execute,
                // whereas click tracking above uses submit.
                val task = AppTask(context, sdkInstance, campaignId, 4)
                val sdkTask = SdkTask("INAPP_SHOW_TEST_INAPP_TASK", true, task)
                sdkInstance.taskHandler.execute(sdkTask)
            }

            else -> {
                // Any type other than 0 to 4 lands here. This branch expects an app id String, a
                // Context, and a preference key that may be null.
                val appId = target as String
                val context = arg as Context
                val prefKey = extra as String?

                val rawManifest = GateKeepersManager.fetchGateKeepers()
                // An empty result stores nothing and leaves lastFetchTime unchanged.
                if (rawManifest.length() != 0) {
                    GateKeepersManager.parseGateKeepers(appId, rawManifest)
                    val sharedPrefs =
                        context.getSharedPreferences("com.facebook.internal.preferences.APP_GATEKEEPERS", 0)
                    // Mode 0 is Context.MODE_PRIVATE, and apply() writes the raw JSON string
                    // without blocking this thread.
                    sharedPrefs.edit().putString(prefKey, rawManifest.toString()).apply()
                    GateKeepersManager.lastFetchTime = System.currentTimeMillis()
                }
                // Callbacks run and the loading flag is cleared whether or not anything was
                // fetched, so waiters are released after an empty fetch as well.
                GateKeepersManager.notifyCallbacks()
                GateKeepersManager.isLoading.set(false)
            }
        }
    }

}
