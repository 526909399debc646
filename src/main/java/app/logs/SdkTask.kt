/*
 * Wraps three untyped captured values and a run id in one Runnable so a single class can carry
 * many unrelated background jobs; run() casts target, argument and extra to whatever the chosen
 * branch expects. The branches track an app install or update, forward a session or queue update
 * to listeners, send a webview page-started message over a Flutter channel, dispatch a permission
 * request, handle self-handled and test in-app campaigns, and apply sync and logging flags from a
 * push payload. A caller must pair each run id with values of the matching types, because most
 * branches cast before any try block, so a mismatch throws ClassCastException out of run(). The
 * secondary constructor fixes run id 6 for the self-handled campaign branch.
 */
package app.logs

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.webkit.WebView
import app.actions.ActionTask2
import app.callbacks.ResultCallback
import app.callbacks2.ResultListener
import testinapp.TestInAppEventTrackItem as InAppTrackEvent
import io.flutter.plugin.common.BasicMessageChannel
import app.channel.PermissionRequest
import io.flutter.plugin.common.MethodCall
import app.collect.ItemList
import app.dispatch.Dispatcher
import app.focus.FocusTask
import app.inapp.CampaignErrorHandler
import app.inapp.CampaignListSupplier
import app.inapp.CampaignLogSupplier
import app.inapp4.InAppCampaignManager
import app.inapp4.CampaignRepositoryFactory as InAppComponents
import app.inapp4.InAppUtils
import app.activities.LogConfig
import app.logger.Logger2
import app.logtext.SecondaryLogSupplier
import app.dravetor.ViewAndSyncLogSupplier
import app.meta.AppMetaProvider
import app.model.SdkInstance
import app.parser.PayloadParser
import app.permission.PermissionWrapper
import app.playback.Config
import app.player.BridgeConfig
import app.player.Collector
import app.bootstrap.AppLifecycleObserver
import app.push.PushLogSupplier
import app.push.ModuleState
import app.push.PushTypeLogSupplier
import app.notification.NotificationPayload
import app.tasks.ChannelReplyTask
import app.session.Session
import app.source.Source
import app.status.AppStatus
import sync.SyncScheduler
import sync.batch.SyncTrigger
import app.testinapp.TestInAppLogSupplier
import inapp.tracking.TestInAppTracker
import app.session.SessionTerminationMeta
import app.utils.SdkStateUtils
import app.webview.WebViewRegistrar
import app.webview.WebViewClientHost
import org.json.JSONObject

/**
 * Runnable that performs one of several tasks, selected by [runId], on the captured values.
 */
class SdkTask(
    val target: Any?,
    val argument: Any?,
    val extra: Any?,
    val runId: Int
) : Runnable {

    /**
     * Maps to run id 6 with the SdkInstance as target, the Context as argument and the listener as
     * extra, which is the order branch 6 reads them back in.
     */
    constructor(context: Context, sdkInstance: SdkInstance, listener: ResultListener) :
        this(sdkInstance, context, listener, 6)

    override fun run() {
        // Run ids 0 to 7 have their own branches, and every other value falls to the push payload
        // branch at the end.
        when (runId) {
            0 -> {
                // Tracks an install or an update of the app and stores the current version
                val handler = (target as CoreController).dataTrackingHandler
                val sdkInstance = handler.sdkInstance
                val context = argument as Context
                val appStatus = extra as AppStatus
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, ViewAndSyncLogSupplier(5, handler, appStatus), 7)
                    // Both the SDK and its storage must be enabled; otherwise nothing is tracked
                    // and the stored version is left as it was, so a later run still compares
                    // against the old value.
                    if (SdkStateUtils.isSdkEnabled(context, sdkInstance) &&
                        SdkStateUtils.isStorageEnabled(context, sdkInstance)
                    ) {
                        val repository = CoreInstanceProvider.getRepository(context, sdkInstance)
                        val versionCode = AppMetaProvider.getAppMeta(context).versionCode
                        // The branch follows the enum ordinal: ordinal 0 tracks an install,
                        // ordinal 1 tracks an update, and any further constant throws, which the
                        // catch below logs.
                        when (appStatus.ordinal) {
                            0 -> handler.trackInstall(context, repository, versionCode)
                            1 -> handler.trackUpdate(context, repository, versionCode)
                            else -> throw NoWhenBranchMatchedException()
                        }
                        // The version is written only after tracking has returned without
                        // throwing; if tracking throws, the catch skips this write.
                        repository.localRepository.dataAccessor.preference.putInt("appVersion", versionCode)
                    } else {
                        Logger2.log(sdkInstance.logger, 0, null, null, UsageLogSupplier(handler, 11), 7)
                    }
                } catch (e: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, e, null, ActionLogMessageSupplier(handler, 11), 4)
                }
            }

            1 -> {
                val config = target as Config
                val bridge = config.callback.outer
                val session = argument as Session
                // The session is stored on the bridge before the listener is told, so a listener
                // that reads the bridge during the callback already sees the new session.
                bridge.session = session
                bridge.eventListener.onSessionChanged(session, extra as BridgeConfig)
            }

            2 -> {
                // Sends the page-started event over the platform channel
                val callback = ResultCallback(5)
                val host = target as WebViewClientHost.Client
                val api = host.api
                // The message body is a three-element list in a fixed order: the client host, the
                // web view, then the string taken from extra.
                val args = listOf(host, argument as WebView, extra as String)
                val registrar = api.registrar as WebViewRegistrar
                val codec = registrar.codec()
                val messenger = registrar.messenger
                // A new channel object is built on every send. The reply is routed through
                // ChannelReplyTask to the wrapper created above.
                BasicMessageChannel(
                    messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageStarted",
                    codec,
                    null
                ).send(args, ChannelReplyTask(7, callback))
            }

            3 -> {
                val rect = extra as Rect
                // Both casts run with no try around them, so a mismatched argument or extra throws
                // out of run().
                androidx.fragment.app.M_2.g(argument as View, rect)
            }

            4 -> {
                val request = argument as PermissionRequest
                val args = target as MethodCall
                // The method call and the permission request are combined into one wrapper, which
                // goes to the dispatcher together with a WorkTask of id 7 whose run() calls
                // dispatcher.handle on this same wrapper.
                val wrapper = PermissionWrapper(args, request)
                val dispatcher = extra as Dispatcher
                dispatcher.execute(wrapper, WorkTask(7, dispatcher, wrapper))
            }

            5 -> {
                val collector = target as Collector
                // The builder is turned into the item list on this thread, before the listener
                // receives it along with the source listener taken from extra.
                val items = (argument as ItemList.Builder).build()
                collector.listener.onQueueUpdated(items, extra as Source.Listener)
            }

            6 -> {
                // Finds the self-handled campaigns to show and hands them to the listener
                val context = argument as Context
                val sdkInstance = target as SdkInstance
                // The manager is built before the try so that the catch block can pass it to the
                // error log supplier.
                val campaignManager = InAppCampaignManager(context, sdkInstance)
                val listener = extra as ResultListener
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, CampaignLogSupplier(campaignManager, 2), 7)
                    // When showing is not allowed, the listener is still answered, with an empty
                    // payload list and null campaigns, instead of being left waiting.
                    if (!InAppUtils.shouldShow(context, sdkInstance)) {
                        InAppUtils.finish(sdkInstance, emptyList(), null, listener)
                        return
                    }
                    InAppUtils.prepare(context, sdkInstance)
                    val campaignInfo = InAppUtils.getCampaignInfo(sdkInstance)
                    // The tracking event is sent before the cache is read, so it is recorded even
                    // when no campaign passes the filter.
                    val event = InAppTrackEvent("SHOW_MULTIPLE_SELF_HANDLED_TRIGGERED", campaignInfo)
                    TestInAppTracker.trackEvent(sdkInstance, event)
                    // Only the cached self-handled campaigns go through the filter here; an empty
                    // result ends with the same empty answer as the not-allowed case.
                    val campaigns = campaignManager.filterCampaigns(
                        InAppComponents.getCache(sdkInstance).selfHandledCampaigns
                    )
                    if (campaigns.isEmpty()) {
                        InAppUtils.finish(sdkInstance, emptyList(), null, listener)
                        return
                    }
                    Logger2.log(sdkInstance.logger, 0, null, null, CampaignListSupplier(campaignManager, 1, campaigns), 7)
                    // This is the only path that gives the listener real data: the payloads of the
                    // selected campaigns together with the full filtered campaign list.
                    InAppUtils.finish(sdkInstance, campaignManager.selectCampaigns(campaigns).payloads, campaigns, listener)
                } catch (e: Throwable) {
                    // On failure the error is logged and the listener gets the same empty answer
                    // as the not-allowed case.
                    Logger2.log(sdkInstance.logger, 1, e, null, CampaignErrorHandler(campaignManager, 3), 4)
                    InAppUtils.finish(sdkInstance, emptyList(), null, listener)
                }
            }

            7 -> {
                // Ends a test in-app session; the controller is always released afterwards
                val helper = InAppComponents.getTestInAppHelper(target as SdkInstance)
                val sdkInstance = helper.sdkInstance
                val context = argument as Context
                val terminationMeta = extra as SessionTerminationMeta
                // The helper lookup and the casts above run before this try, so the finally block
                // below only covers failures from the logging call onward.
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, TestInAppLogSupplier(helper, 0), 7)
                    TestInAppTracker.trackSessionTerminated(sdkInstance, terminationMeta.sessionTerminationType)
                    // The controller stays marked as test in-app active while caches are reset and
                    // state is cleared, and the finally block sets the flag back to false whether
                    // these steps succeed or throw.
                    InAppComponents.getController(sdkInstance).setTestInAppActive(true)
                    helper.resetCampaigns(context)
                    helper.clearCache(context)
                    val repository = InAppComponents.getRepository(context, sdkInstance)
                    val controller = InAppComponents.getController(sdkInstance)
                    controller.resetState()
                    // The session stats are read after the reset and are only used for logging.
                    val stats = repository.getTestSessionStats()
                    Logger2.log(sdkInstance.logger, 0, null, null, SecondaryLogSupplier(11, helper, stats), 7)
                    controller.refresh(context)
                } catch (e: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, e, null, ReverseLogMessageSupplier(helper, 24), 4)
                } finally {
                    // The controller is looked up again because the earlier local is scoped to the
                    // try block; the termination callback runs only after the active flag has been
                    // cleared.
                    val controller = InAppComponents.getController(sdkInstance)
                    controller.setTestInAppActive(false)
                    controller.onTestSessionTerminated(context, terminationMeta)
                }
            }

            else -> {
                // Handles the sync and logging flags sent in a push payload
                val observer = target as app.push.PushNotificationManager
                Logger2.log(observer.sdkInstance.logger, 0, null, null, PushLogSupplier(observer, 2), 7)
                val sdkInstance = observer.sdkInstance
                // The parser is created before the try so that both the catch and the logging flag
                // code after it can use its instance.
                val parser = PayloadParser(sdkInstance, 1)
                val notificationPayload = extra as NotificationPayload
                val context = argument as Context
                val payload = notificationPayload.payload
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, FocusTask(parser, 29), 7)
                    // Only a moe_sync entry holding a non-empty JSON object with a type key
                    // schedules work; a missing key, a null string, an empty object or an absent
                    // type does nothing here.
                    if (payload.containsKey("moe_sync")) {
                        val syncJson = payload.getString("moe_sync")
                        if (syncJson != null) {
                            // A string that is not valid JSON makes JSONObject throw; the catch
                            // logs it, and the logging flag below is still processed.
                            val json = JSONObject(syncJson)
                            if (json.length() != 0 && json.has("type")) {
                                val type = json.getString("type")
                                Logger2.log(sdkInstance.logger, 0, null, null, PushTypeLogSupplier(type, 2, parser), 7)
                                // For type config, a config sync is scheduled with 3600000
                                // milliseconds, which is one hour. For type data, a data sync is
                                // started and tagged as coming from a push notification. Any other
                                // type is only logged.
                                if (type == "config") {
                                    CoreInstanceProvider.getConfigSyncHandler(sdkInstance)
                                        .scheduleSync(context, 3600000L)
                                } else if (type == "data") {
                                    SyncScheduler.syncData(
                                        context,
                                        sdkInstance,
                                        SyncTrigger.PUSH_NOTIFICATION_SYNC_DATA,
                                        true
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, e, null, ActionTask2(parser, 26), 4)
                }
                // This runs outside the try, so a failure here propagates out of run().
                // parseBoolean gives true only for the text true in any letter case, and a missing
                // key defaults to false; for example, yes gives false.
                val enableLogs = java.lang.Boolean.parseBoolean(payload.getString("moe_enable_logs", "false"))
                val parserInstance = parser.sdkInstance
                // The local repository from ModuleState supplies the context and instance used to
                // look up the core repository where the flag is stored.
                val localRepository = ModuleState.getRepository(context, parserInstance).localRepository
                CoreInstanceProvider.getRepository(
                    localRepository.context as Context,
                    localRepository.sdkInstance as SdkInstance
                ).localRepository.dataAccessor.preference.putBoolean("enable_logs", enableLogs)
                // The flag is stored in every case, but a log config is installed only when
                // logging is turned on; false leaves the current log config unchanged.
                if (enableLogs) {
                    val logConfig = LogConfig(5, true)
                    parserInstance.initConfig.logConfig = logConfig
                }
            }
        }
    }
}
