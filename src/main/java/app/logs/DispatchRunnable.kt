/*
 * Runs many unrelated background tasks through one Runnable type, choosing the work by the integer
 * kind. The target and argument fields hold that task's inputs, and each branch casts them to the
 * types it expects, so a mismatched pair fails with a ClassCastException when run. Kinds 4, 5 and
 * 7 report their outcome through a TaskCompletionSource, and kind 2 through a CallableFuture. The
 * other kinds log failures, hand them to a crash shield or pass them to a listener. Any kind with
 * no branch of its own falls through to the in-app sync branch.
 */
package app.logs

import analytics.AnalyticsLogSupplier
import android.content.Context
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import appevents.EventQueue
import com.facebook.appevents.AppEventsLogger
import appevents.EventsLoggerImpl
import appevents.FlushReason
import appevents.UserDataStorage
import audio.AudioEventDispatcher
import audio.AudioRenderer
import bus.BusEvent
import bus.BusEventType
import io.flutter.plugin.common.BasicMessageChannel as BasicChannel
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import coreutils.CoreChecks
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import eventdata.BackgroundCallback
import app.account.Properties as EventProperties
import com.google.firebase.FirebaseOptions
import firebasecore.FirebaseCorePlugin
import app.inapp4.CampaignRepositoryFactory as InAppInstanceProvider
import inapp.InAppSyncErrorLog
import app.inapp4.InAppSyncHandler
import inapp.InAppSyncLog
import app.inapp4.InAppUtils
import inapplogs.InAppLogMessage
import app.model.SdkInstance
import jobs.JobFactory
import app.logger.Logger2
import messagingsupport.SenderIds
import notifier.Notifier
import plugins.Messages
import plugins.TileProviderBridge
import replies.ReplyHandler
import rtspio.WriteTag
import tasks.CallableFuture
import java.util.ArrayList
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

/**
 * Background tasks selected by [kind].
 */
class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Runnable {

    /**
     * Puts the context into target, so callers can pass it first and branches can still cast
     * target to Context.
     */
    constructor(context: Context, kind: Int, argument: Any?) : this(kind, context, argument)

    /**
     * Fixes kind at 3 so run() takes the byte-write branch, with sender as target and data as
     * argument; tag is accepted but never stored.
     */
    constructor(
        sender: androidx.media3.exoplayer.rtsp.g_2.e_2,
        data: ByteArray,
        @Suppress("UNUSED_PARAMETER") tag: WriteTag?,
    ) : this(3, sender, data)

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Each branch reads its own pair of casts, so the kind passed to the constructor must
        // match what the caller put in target and argument.
        when (kind) {
            0 -> {
                val context = target as Context
                // Analytics is switched on only when the SdkInstance taken from the
                // ComplianceHelper argument is valid for this context.
                if (SdkHelper.isInstanceValid(context, (argument as ComplianceHelper).sdkInstance)) {
                    ComponentRegistry.getAnalyticsManager(context, (argument as ComplianceHelper).sdkInstance).setEnabled(true)
                }
            }
            // Kind 1 is the app-background sequence: target is the Context and argument is a
            // CoreController whose lifecycle handler drives the steps below.
            1 -> {
                (argument as CoreController).lifecycleHandler.let { ctrl ->
                    val sdkInstance = ctrl.sdkInstance
                    val context = target as Context
                    try {
                        Logger2.log(sdkInstance.logger, 0, null, null, ActionLogMessageSupplier(ctrl, 29), 7)
                        // When remote config disables the app, only the log line above runs.
                        if (sdkInstance.remoteConfig.isAppEnabled) {
                            ctrl.onBackground(context)
                            // The lifecycle handler, then the background handler, react before the
                            // exit event is tracked with empty properties.
                            ComponentRegistry.getMainController(sdkInstance).backgroundHandler.value.onAppBackground(context)
                            ComponentRegistry.getMainController(sdkInstance).trackEvent(context, "MOE_APP_EXIT", EventProperties())
                            val analyticsHandler = ComponentRegistry.getDeviceController(context, sdkInstance)
                            val handlerInstance = analyticsHandler.sdkInstance
                            Logger2.log(handlerInstance.logger, 0, null, null, AnalyticsLogSupplier(analyticsHandler, 0), 7)
                            val handlerContext = analyticsHandler.context
                            // The session is closed only when both the enabled check and the
                            // tracking check pass for this context and instance.
                            if (CoreChecks.isEnabledFor(handlerContext, handlerInstance) &&
                                CoreChecks.isTrackingAllowedFor(handlerContext, handlerInstance)
                            ) {
                                analyticsHandler.sessionActive = false
                                val currentTimeMillis = System.currentTimeMillis()
                                val session = analyticsHandler.session
                                if (session != null) {
                                    // A null session skips the timestamp, but updateSession below
                                    // is still called with null.
                                    session.lastActiveTime = currentTimeMillis
                                }
                                analyticsHandler.updateSession(handlerContext, session)
                            }
                            // Listeners and the ON_BACKGROUND bus event are notified only after
                            // the session has been updated.
                            lifecycle.LifecycleHolder.notifyListeners(context)
                            Notifier.getEventBus(sdkInstance)
                                .post(BusEvent(BusEventType.ON_BACKGROUND, BackgroundCallback(0)))
                        }
                    } catch (e: Throwable) {
                        // Any Throwable from the steps above is logged at level 1 and does not
                        // leave run(), so later steps are skipped silently.
                        Logger2.log(sdkInstance.logger, 1, e, null, ReverseLogMessageSupplier(ctrl, 29), 4)
                    }
                }
            }
            // Kind 2 runs the Callable and completes the owning future with its result, or fails
            // it with the Exception it throws; Errors are not caught.
            2 -> {
                val setResultCall = target as Callable<Any?>
                val future = (argument as CallableFuture.Runner).`this$0`
                try { future.complete(setResultCall.call()) } catch (e: Exception) { future.fail(e) }
            }
            3 -> {
                val sender = target as androidx.media3.exoplayer.rtsp.g_2.e_2
                val data = argument as ByteArray
                try {
                    sender.a.write(data)
                } catch (e: Exception) {
                    // A failed write is reported to onSendingFailed only while `this$0`.f is
                    // false; otherwise the exception is dropped.
                    if (!sender.`this$0`.f) {
                        val listener = sender.`this$0`.a
                        listener.onSendingFailed(data, e)
                    }
                }
            }
            4 -> {
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val plugin = target as FirebaseCorePlugin
                try {
                    val optionsFromResource = FirebaseOptions.fromResource(plugin.context)
                    // A null result from fromResource becomes an explicit exception, so the task
                    // always ends with either a map of the options or a failure.
                    if (optionsFromResource == null) {
                        taskCompletionSource.setException(
                            Exception("Failed to load FirebaseOptions from resource. Check that you have defined values.xml correctly."),
                        )
                    } else {
                        taskCompletionSource.setResult(FirebaseCorePlugin.optionsToMap(optionsFromResource))
                    }
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            5 -> {
                val map = target as Map<String, Any?>
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                try {
                    val messaging = FirebaseMessaging.getInstance()
                    // A missing "topic" key throws from requireNonNull, and a non-String value
                    // throws on the cast; both are caught below and fail the task.
                    val topic = Objects.requireNonNull(map["topic"]) as String
                    // Tasks.await blocks this thread until the subscription finishes and throws if
                    // called on the main thread, so this kind must run on a worker.
                    Tasks.await(messaging.subscribeToTopic(topic))
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            // Kind 6 asks the Flutter side for a tile over a message channel; argument is passed
            // through as the tile's position data and is not inspected here.
            6 -> {
                val worker = target as TileProviderBridge.TileWorker
                val bridge = worker.`this$0`
                val callbackApi = bridge.callbackApi
                val zoom = worker.zoom.toLong()
                // Appending the channel suffix gives each callback API instance its own channel
                // name.
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" +
                    callbackApi.channelSuffix
                val channel = BasicChannel<Any?>(
                    callbackApi.messenger,
                    channelName,
                    Messages.PigeonCodec.instance,
                    null,
                )
                // The message is the list [tileOverlayId, argument, zoom], copied into an
                // ArrayList before sending, with zoom widened to Long.
                val arrayOfAll = Arrays.asList<Any?>(
                    bridge.tileOverlayId,
                    argument,
                    zoom,
                )
                channel.send(ArrayList<Any?>(arrayOfAll), ReplyHandler(2, worker, channelName))
            }
            7 -> {
                val taskCompletionSource = argument as TaskCompletionSource<Any?>
                val messaging = target as FirebaseMessaging
                try {
                    // The messaging's app and instance id are private: the default app is its
                    // app, and the public deleteToken() deletes the token under its sender id.
                    // If resolving the sender ids throws, the token is not deleted and the task
                    // fails.
                    SenderIds.resolve(com.google.firebase.FirebaseApp.getInstance())
                    // Blocks until the token deletion finishes, so the task is resolved only after
                    // it completes or fails.
                    Tasks.await(messaging.deleteToken())
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            // Kind 8 queues one app event for its access-token/app-id pair and decides whether to
            // flush now or later.
            8 -> {
                val accessTokenAppId = target as AccessTokenAppIdPair
                val appEvent = argument as AppEvent
                // Once CrashShieldHandler marks EventQueue as crashing, events are dropped rather than
                // queued.
                if (!CrashShieldHandler.isObjectCrashing(EventQueue::class.java)) {
                    try {
                        val obj = EventQueue.eventCollection
                        val collection = obj
                        // Locks the shared collection so concurrent adds do not interleave; if
                        // getEventsFor returns null, the event is dropped.
                        synchronized(obj) {
                            collection.getEventsFor(accessTokenAppId)?.add(appEvent)
                        }
                        // The queue flushes at once only when flushing is not EXPLICIT_ONLY and
                        // the count exceeds the threshold: with a threshold of 100, the 101st
                        // event flushes now, while the 100th only schedules.
                        if (EventsLoggerImpl.Companion.getFlushBehavior() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY &&
                            EventQueue.eventCollection.eventCount() > EventQueue.flushThreshold
                        ) {
                            EventQueue.flush(FlushReason.EVENT_THRESHOLD)
                        } else if (EventQueue.scheduledFuture == null) {
                            // A non-null scheduledFuture skips scheduling, so a pending delayed
                            // flush is not scheduled a second time; this path also runs in
                            // EXPLICIT_ONLY mode.
                            EventQueue.scheduledFuture =
                                EventQueue.executor.schedule(EventQueue.flushRunnable, 15L, TimeUnit.SECONDS)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, EventQueue::class.java)
                    }
                }
            }
            9 -> {
                val key = target as String
                val value = argument as String
                if (!CrashShieldHandler.isObjectCrashing(UserDataStorage::class.java)) {
                    try {
                        // Storage is initialized on first use, so a write can arrive before any
                        // other setup; apply() then writes the preference asynchronously.
                        if (!UserDataStorage.initialized.get()) UserDataStorage.instance.initialize()
                        // If sharedPreferences is still null after initialization, the !! throws
                        // and the crash shield handles it.
                        UserDataStorage.sharedPreferences!!.edit().putString(key, value).apply()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, UserDataStorage::class.java)
                    }
                }
            }
            // Kind 10 forwards the sink error in argument to the renderer's analytics collector.
            10 -> {
                (target as AudioEventDispatcher).listener.`this$0`.analyticsCollector.onSinkError(argument as Exception)
            }
            11 -> {
                val sinkInfo = argument
                val dispatcher = (target as AudioRenderer.SinkListener).`this$0`.eventDispatcher
                // When the dispatcher has no handler, the sink information is dropped rather than
                // delivered on this thread.
                val handler = dispatcher.handler
                if (handler != null) {
                    handler.post(TaskRunnable(9, dispatcher, sinkInfo))
                }
            }
            // Kind 12 refreshes in-app state; the controller and repository come from the
            // SdkInstance in argument.
            12 -> {
                val controller = InAppInstanceProvider.getController(argument as SdkInstance)
                val sdkInstance = controller.sdkInstance
                val context = target as Context
                try {
                    val repository = InAppInstanceProvider.getRepository(context, sdkInstance)
                    // Both the refresh and the reload are skipped when the in-app module is
                    // disabled for this context.
                    if (InAppUtils.isModuleEnabled(context, sdkInstance)) {
                        controller.refresh(context)
                        repository.reload()
                    }
                } catch (e: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, e, null, InAppLogMessage(controller, 12), 4)
                }
            }
            else -> {
                // Every kind not matched above lands here and submits a sync job built for this
                // context to the instance's task handler.
                val syncHandler = argument as InAppSyncHandler
                val context = target as Context
                try {
                    Logger2.log(0, null, null, InAppSyncLog(syncHandler, 2), 7)
                    val sdkInstance = syncHandler.sdkInstance
                    sdkInstance.taskHandler.execute(JobFactory.createSyncJob(context, sdkInstance))
                } catch (t: Throwable) {
                    Logger2.log(1, t, null, InAppSyncErrorLog(syncHandler, 4), 4)
                }
            }
        }
    }
}
