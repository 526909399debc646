/*
 * Runs one of eleven jobs chosen by caseId, each reading first, second and third as its own
 * argument types. The jobs are: logging an analytics event, fetching an ID token, scheduling a
 * transport event, sending a page-commit callback to Flutter, calling G_2.a, enabling or disabling
 * RemoteLogManager, invoking a plugin channel method, executing a push handler, updating messaging
 * state, restoring or resetting in-app view state for an activity, and selecting and showing an
 * in-app campaign. Arguments are cast without checks, so a wrong type throws ClassCastException
 * out of run().
 */
package app.bridge2

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import androidx.fragment.app.G_2
import androidx.fragment.app.Q_2
import app.auth.AuthErrors
import app.auth.AuthHelper
import app.auth.AuthMapper
import app.auth.AuthMessages
import app.auth.AuthReply
import app.bootstrap.DispatchTask
import app.callbacks.ResultCallback
import app.campaign.CampaignData
import io.flutter.plugin.common.MethodCall as ChannelCall
import io.flutter.plugin.common.MethodChannel.Result as ChannelResult
import io.flutter.plugin.common.BasicMessageChannel as PigeonChannel
import app.logger.Logger2
import app.logging.messages.RemoteLogManager
import app.tasks.ContainerTask
import app.flutter.BridgeLogSupplier
import app.flutter.PluginBridge
import app.inapp4.ConfigurationChangeHandler
import app.inapp4.InAppActivityTracker
import app.inapp4.InAppCampaignManager
import app.inapp4.CampaignRepositoryFactory as InAppInstanceProvider
import app.inapp4.InAppUtils
import app.inapp4.NoEligibleCampaignLog
import app.inapp4.SelectionDoneLog
import app.inapp4.SelectionStartLog
import app.inapp4.ShowErrorLog
import app.inapp4.ShowStartLog
import app.inappmeta.DeferredInAppCache
import app.inapp.cache.InAppCache
import app.inappmeta.InAppCacheWithPayload
import app.inappmeta.RetainedInAppCache
import app.dravetor.DispatchLogSupplier
import app.logs.HandlerCallback
import app.logs.LogMessageSupplier
import app.logs.LogMessageSupplier3
import app.logs.MessageBuilder
import app.logs.StaticLogMessageSupplier
import app.media.StoreEventSection
import app.messaging.MessagingCallback
import app.messaging.MessagingInstanceProvider
import app.nudge.NudgePosition
import app.push.PushHandler
import app.push.PushRegistry
import app.pushcall.CallContext
import app.scheduling.EventScheduler
import app.model.SdkInstance
import app.state.TrackingState
import app.tasks.ChannelReplyTask
import com.google.android.datatransport.runtime.EventInternal as TransportEvent
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.TransportScheduleCallback as ScheduleCallback
import app.trigger.MultiTypeLogSupplier
import app.lifecycle.ViewCallbackTask
import app.util.CollectionFactory
import app.video.VideoSizeTask
import app.webview.WebViewClientHost
import app.webview.WebViewRegistrar
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import java.util.Objects

/** Runs one of several queued jobs; [caseId] selects which one and how the arguments are read. */
class SwitchTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val caseId: Int,
) : Runnable {

    /**
     * Only the secondary constructor sets this. Instances built with the primary constructor run
     * case 2 without reporting its outcome to anyone.
     */
    private var scheduleCallback: ScheduleCallback? = null

    // The callback is told the outcome of the scheduling job.
    constructor(
        scheduler: EventScheduler,
        transportContext: TransportContext,
        callback: ScheduleCallback,
        event: TransportEvent,
    ) : this(scheduler, transportContext, event, 2) {
        // Assigned after the primary constructor has stored the scheduler, context and event as
        // first, second and third, with caseId fixed at 2.
        scheduleCallback = callback
    }

    override fun run() {
        when (caseId) {
            0 -> {
                val params = first as Map<String, Any?>
                val analyticsWrapper = second as AnalyticsBridge
                val taskCompletionSource = third as TaskCompletionSource<Void?>
                try {
                    // requireNonNull throws NullPointerException when eventName is missing.
                    // Because this is inside the try, the task source fails rather than run()
                    // throwing.
                    val eventName = Objects.requireNonNull(params["eventName"]) as String
                    // A missing parameters entry yields null, which is passed to createBundle
                    // unchanged.
                    val customParams = params["parameters"] as Map<String, Any?>?
                    val bundle = AnalyticsBridge.createBundle(customParams)
                    val analytics = analyticsWrapper.analytics
                    analytics.logEvent(eventName, bundle)
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            1 -> {
                val appRequest = first as AuthMessages.AppRequest
                val completer = second as AuthReply
                val forceRefresh = third as Boolean?
                val user = AuthHelper.getCurrentUser(appRequest)
                // With no current user, the reply gets a no-current-user error and no token is
                // requested.
                if (user == null) {
                    completer.error(AuthErrors.noCurrentUser())
                    return
                }
                try {
                    // A null forceRefresh throws here and is reported through completer.error like
                    // any other failure.
                    val refresh: Boolean = forceRefresh!!
                    val auth = FirebaseAuth.getInstance(user.firebaseApp())
                    // Tasks.await blocks this thread until the task from auth.i finishes, so this
                    // case must run off the main thread. A failed task surfaces as an exception
                    // caught below.
                    val tokenResult = Tasks.await(auth.i(user, refresh))
                    val jsonObject = AuthMapper.fromTokenResult(tokenResult)
                    val list = completer.wrapped
                    // The mapped token is inserted at index 0 of the reply's wrapped list, and
                    // then the whole list is sent.
                    list.add(0, jsonObject)
                    completer.reply.send(list)
                } catch (e: Exception) {
                    completer.error(AuthErrors.fromException(e))
                }
            }
            // Every failure in this case is logged and handed to the schedule callback, if one was
            // given.
            2 -> {
                val transportContext = second as TransportContext
                val backendName = transportContext.backendName
                val event = third as TransportEvent
                val scheduler = first as EventScheduler
                val logger = EventScheduler.logger
                val callback = scheduleCallback
                try {
                    // An unregistered backend name is reported to the callback as
                    // IllegalArgumentException, and nothing is stored.
                    val backend = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val error = "Transport backend '$backendName' is not registered"
                        logger.warning(error)
                        callback?.onSchedule(IllegalArgumentException(error))
                        return
                    }
                    // The backend decorates the event, and the decorated event is what gets stored
                    // inside the scheduler guard's critical section.
                    val transformed = backend.decorate(event)
                    scheduler.guard.runCriticalSection(StoreEventSection(scheduler, transportContext, transformed))
                    // Success is reported only after the critical section has returned without
                    // throwing.
                    callback?.onSchedule(null)
                } catch (e: Exception) {
                    logger.warning("Error scheduling event ${e.message}")
                    callback?.onSchedule(e)
                }
            }
            3 -> {
                val callback = ResultCallback(5)
                val client = first as WebViewClientHost.Client
                val api = client.api
                val webView = second as WebView
                val url = third as String
                val args = listOf(client, webView, url)
                val registrar = api.registrar as WebViewRegistrar
                val codec = registrar.codec()
                val channelName = "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onPageCommitVisible"
                // The channel is built for this single send. Its reply goes to a ChannelReplyTask
                // wrapping callback, and the message order is client, web view, URL.
                PigeonChannel<Any?>(registrar.messenger, channelName, codec, null).send(args, ChannelReplyTask(4, callback))
            }
            4 -> {
                val transitionEffect = third as androidx.fragment.app.d_2.g_2
                // first and second must both be Q_2.c_2. Their c values, together with third's o
                // and n, are passed to G_2.a.
                val firstFragment = (first as Q_2.c_2).c
                val secondFragment = (second as Q_2.c_2).c
                val sharedElements = transitionEffect.n
                G_2.a(firstFragment, secondFragment, transitionEffect.o, sharedElements)
            }
            5 -> {
                val sdkInstance = first as SdkInstance
                val trackingState = second as TrackingState
                val context = third as Context
                try {
                    // Holding RemoteLogManager.lock keeps this enable or disable from interleaving
                    // with other code that locks on it.
                    synchronized(RemoteLogManager.lock) {
                        Logger2.log(sdkInstance.logger, 0, null, null, ContainerTask(trackingState, 2), 7)
                        // Ordinal 0 enables and ordinal 1 disables. Any other ordinal throws
                        // NoWhenBranchMatchedException, which the catch below only logs.
                        when (trackingState.ordinal) {
                            0 -> RemoteLogManager.instance.enable(context, sdkInstance)
                            1 -> RemoteLogManager.instance.disable(context, sdkInstance)
                            else -> throw NoWhenBranchMatchedException()
                        }
                    }
                } catch (e: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, e, null, LogMessageSupplier(15), 4)
                }
            }
            6 -> {
                val action = first as String
                val payload = second as String
                try {
                    val channel = PluginBridge.channel
                    // With no channel set, the call is dropped without logging. The null result
                    // handler means any answer from the Flutter side is ignored.
                    if (channel != null) {
                        channel.invokeMethod(action, payload, null)
                    }
                } catch (e: Throwable) {
                    // third is read only here, to build the log message for a failed call.
                    Logger2.Companion.log(1, e, null, BridgeLogSupplier(third as PluginBridge, 3), 4)
                }
            }
            7 -> {
                val pendingHandlers = PushRegistry.pendingHandlers
                val result = second as ChannelResult
                val call = first as ChannelCall
                // The call and its result are wrapped into one context, which both the handler and
                // its completion callback receive.
                val callContext = CallContext(call, result)
                val handler = third as PushHandler
                handler.execute(callContext, HandlerCallback(8, handler, callContext))
            }
            8 -> {
                val sdkInstance = first as SdkInstance
                val context = second as Context
                val callback = third as MessagingCallback
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, ViewCallbackTask(callback, 4), 7)
                    // Sets the messaging controller for this context and instance to false. Any
                    // failure, including from the log call above, is logged and not rethrown.
                    MessagingInstanceProvider.controllerFor(context, sdkInstance).setState(false)
                } catch (e: Throwable) {
                    Logger2.Companion.log(1, e, null, VideoSizeTask(callback, 10), 4)
                }
            }
            9 -> {
                val activity = first as Activity
                val sdkInstance = second as SdkInstance
                val inAppMeta = third as InAppCache
                // Creates the shared handler on first use, checking again under the class lock
                // before assigning it.
                val handler = ConfigurationChangeHandler.instance ?: synchronized(ConfigurationChangeHandler::class.java) {
                    ConfigurationChangeHandler.instance ?: ConfigurationChangeHandler().apply {
                        ConfigurationChangeHandler.instance = this
                    }
                }
                Logger2.log(
                    sdkInstance.logger,
                    0,
                    null,
                    null,
                    StaticLogMessageSupplier(handler, 15),
                    7
                )
                try {
                    val campaignRepository = InAppInstanceProvider.controllerFor(sdkInstance).viewHandler
                    // The screen is tracked before the state comparison, so it happens on both
                    // paths below.
                    campaignRepository.trackScreen(activity.javaClass.name, inAppMeta.identifier)
                    // When the handler's last state key differs from this cache's, a retained or
                    // deferred cache is restored. Any other cache clears the displayed flag and
                    // resets the handler. Either way, no view is added on this path.
                    if (!InAppUtils.isSameState(handler.lastState.stateKey, inAppMeta.stateKey)) {
                        Logger2.log(
                            sdkInstance.logger,
                            0,
                            null,
                            null,
                            MultiTypeLogSupplier(handler, inAppMeta),
                            7
                        )
                        if (inAppMeta is RetainedInAppCache || inAppMeta is DeferredInAppCache) {
                            handler.restore(inAppMeta)
                        } else {
                            InAppActivityTracker.setInAppDisplayed(false)
                            handler.reset()
                        }
                        return
                    }
                    // When the states match, only a cache carrying a payload is acted on; other
                    // cache types change nothing.
                    if (inAppMeta is InAppCacheWithPayload) {
                        val repository = InAppInstanceProvider.controllerFor(sdkInstance).viewHandler
                        val view = repository.createView(inAppMeta.campaignPayload(), InAppUtils.viewCreationMeta(activity.applicationContext))
                        // The view is added only if it was created and this activity is still the
                        // current one. Otherwise a retained cache is restored, and any other cache
                        // clears the displayed flag and resets the handler.
                        if (view != null && activity.javaClass.name == InAppActivityTracker.getCurrentActivityName()) {
                            InAppInstanceProvider.controllerFor(sdkInstance).viewHandler.addView(activity, view, inAppMeta.campaignPayload(), true)
                        } else if (inAppMeta is RetainedInAppCache) {
                            handler.restore(inAppMeta)
                        } else {
                            InAppActivityTracker.setInAppDisplayed(false)
                            handler.reset()
                        }
                    }
                } catch (t: Throwable) {
                    Logger2.log(sdkInstance.logger, 1, t, null, LogMessageSupplier3(handler, 19), 4)
                }
            }
            else -> {
                val context = first as Context
                val instance = second as SdkInstance
                val position = third as NudgePosition
                val manager = InAppCampaignManager(context, instance)
                // Set once a campaign is reserved, so a later failure can release its position.
                var displayPosition: NudgePosition? = null
                var campaignId: String? = null
                try {
                    Logger2.log(instance.logger, 0, null, null, ShowStartLog(manager, 1), 7)
                    // Ends quietly when canShowInApp returns false.
                    if (!InAppUtils.canShowInApp(context, instance)) return
                    InAppUtils.prepareForDisplay(context, instance)
                    val data = InAppInstanceProvider.cacheFor(instance)
                    // ANY gathers campaigns from every position, in the map's iteration order. A
                    // specific position takes only its own list, which may be null.
                    val list: List<CampaignData>? = if (position != NudgePosition.ANY) {
                        data.campaignsByPosition[position]
                    } else {
                        data.campaignsByPosition.filter { it.value.isNotEmpty() }
                            .flatMap { it.value }
                    }
                    // A null or empty list is logged and ends the run before any lock is taken.
                    if (list.isNullOrEmpty()) {
                        Logger2.log(manager.sdkInstance.logger, 0, null, null, DispatchTask(manager, 14), 7)
                        return
                    }
                    val activityName = InAppActivityTracker.requireCurrentActivityName()
                    // Filtering, selection and reservation happen under syncLock, so another run
                    // that locks it sees the reservation made here. A return inside this block
                    // leaves run() itself, and the lock is released on the way out.
                    val bestCampaign = synchronized(InAppActivityTracker.syncLock) {
                        Logger2.log(manager.sdkInstance.logger, 0, null, null, SelectionStartLog(manager, 1), 7)
                        val cachedPayloads = list.filter { manager.isEligible(it, data, activityName) }
                        if (cachedPayloads.isEmpty()) {
                            Logger2.log(manager.sdkInstance.logger, 0, null, null, NoEligibleCampaignLog(manager, 1), 7)
                            return
                        }
                        // A null selection, or a selected campaign without a position, ends the
                        // run before anything is reserved.
                        val selected = manager.selectCampaign(cachedPayloads) ?: return
                        val selectedPosition = selected.meta.position ?: return
                        displayPosition = selectedPosition
                        val key = selected.meta.campaignId
                        campaignId = key
                        // From here on, the campaign id is in displayingCampaignIds and the
                        // position is recorded against the activity, so later failures call
                        // releasePosition.
                        data.displayingCampaignIds.add(key)
                        Logger2.Companion.log(0, null, null, MessageBuilder(17, selectedPosition, activityName), 7)
                        val displayedPositions = InAppActivityTracker.positionsByActivity
                        // The first position for an activity creates its set; a second campaign on
                        // the same activity adds its position to that existing set.
                        if (displayedPositions.containsKey(activityName)) {
                            displayedPositions[activityName]?.add(selectedPosition)
                        } else {
                            displayedPositions[activityName] = CollectionFactory.mutableSetOf(arrayOf(selectedPosition))
                        }
                        Logger2.log(manager.sdkInstance.logger, 0, null, null, SelectionDoneLog(manager, 2), 7)
                        selected
                    }
                    Logger2.log(manager.sdkInstance.logger, 0, null, null, DispatchLogSupplier(19, manager, bestCampaign), 7)
                    val payloadJson = manager.fetchCampaignPayload(bestCampaign, null)
                    // A null payload undoes the reservation: the id leaves displayingCampaignIds
                    // and the position is released. displayPosition is non-null here because it
                    // was set inside the lock before selected was returned.
                    if (payloadJson == null) {
                        val removalKey = bestCampaign.meta.campaignId
                        data.displayingCampaignIds.remove(removalKey)
                        InAppUtils.releasePosition(manager.sdkInstance, displayPosition!!, removalKey)
                        return
                    }
                    InAppInstanceProvider.controllerFor(manager.sdkInstance).onDisplayStarting(manager.context)
                    // Campaigns for which isControllerCampaign is true are shown through the
                    // controller. All others go to the delivery handler's renderer.
                    if (InAppUtils.isControllerCampaign(bestCampaign)) {
                        InAppInstanceProvider.controllerFor(manager.sdkInstance).displayCampaign(
                            manager.context,
                            bestCampaign,
                            payloadJson,
                            null
                        )
                        return
                    }
                    manager.deliveryHandler.renderer.render(
                        manager.context,
                        bestCampaign,
                        payloadJson
                    )
                } catch (t: Throwable) {
                    Logger2.log(manager.sdkInstance.logger, 1, t, null, ShowErrorLog(manager, 2), 4)
                    // Releases the position only when the failure came after both values were set
                    // inside the lock. Earlier failures have nothing reserved to release.
                    if (displayPosition != null && campaignId != null) {
                        InAppUtils.releasePosition(manager.sdkInstance, displayPosition!!, campaignId!!)
                    }
                }
            }
        }
    }
}
