/*
 * Runs one small deferred job chosen by taskType, casting payload to the type that branch expects,
 * so the constructor pair must match or run throws ClassCastException. Branch 1 hands a rich push
 * action to the task handler of the SDK instance owning its payload; branch 2 completes a
 * TaskCompletionSource; branch 3 syncs in-app metadata where needed and records an activity launch
 * for every SDK instance. Branch 4 clears webview instances whose weak references were collected
 * and schedules itself again; branches 5, 6 and 0 invalidate a menu, report a player release and
 * perform a deferred action.
 */
package app.tasks2

import app.advertising.AccessibilityTask2

import android.app.Activity

import androidx.activity.ComponentActivity

import callbacks.ReplyAdapter

import app.checks.Checks

import com.google.android.gms.tasks.TaskCompletionSource
import app.push.PushPayloadHelper

import config.ConfigUtils

import app.logs.LogMessageSupplier
import app.logs.SdkInstanceManager as SdkInstanceRegistry
import app.logs.TertiaryLogMessageSupplier

import app.executor.SdkTask as Job

import helpers.StringAppendHelper

import app.inapp4.CampaignRepositoryFactory as InAppProvider
import app.inapp4.InAppUtils

import testinapp.TestInAppEventTrackItem as InAppTrackEvent

import inapp.tracking.TestInAppTracker

import java.lang.ref.WeakReference

import app.logger.Logger2 as Logger

import media.PlaybackEventDispatcher

import io.flutter.plugin.common.BasicMessageChannel

import pushactions.PushActionProcessor as RichPushRequest

import components.EventRunnable

import scheduler.Scheduler

import webview.InstanceManager
import webview.InstanceManagerApi
import webview.RemovalResultHandler

class TaskRunnable(
    @JvmField val payload: Any,
    @JvmField val taskType: Int,
) : Runnable {
    override fun run() {
        when (taskType) {
            1 -> {
                val payload = payload as RichPushRequest
                Checks.verify(payload.pushPayload)
                // Double-checked creation: the outer test skips the lock once the helper exists,
                // and the test inside the lock keeps two racing threads from both creating one.
                if (PushPayloadHelper.instance == null) {
                    synchronized(PushPayloadHelper::class.java) {
                        val instance = PushPayloadHelper.instance
                        PushPayloadHelper.instance = instance ?: PushPayloadHelper()
                    }
                }
                val sdkInstance = PushPayloadHelper.getInstanceForPayload(payload.pushPayload)
                // A payload matching no instance is dropped without a log; a matched action is
                // queued on that instance's task handler rather than run on this thread.
                if (sdkInstance != null) {
                    val handle = sdkInstance.taskHandler
                    handle.submit(
                        Job(
                            "MOE_RICH_PUSH_INTENT_ACTION_TASK",
                            false,
                            EventRunnable(2, sdkInstance, payload),
                        ),
                    )
                }
            }
            2 -> {
                val payload = payload as TaskCompletionSource<Unit>
                // Completes the task with no value; Play services' setResult throws an
                // IllegalStateException if the task is already complete.
                payload.setResult(null)
            }
            3 -> {
                val payload = payload as Activity
                try {
                    // One try wraps the whole loop, so an exception for one instance stops the
                    // work for all instances after it; unsynced instances get a metadata sync
                    // built from the launching activity before the launch is tracked.
                    SdkInstanceRegistry.getAllInstances().values.forEach { sdkInstance ->
                        if (!InAppProvider.getCache(sdkInstance).metaSyncState.isSynced()) {
                            Logger.log(sdkInstance.logger, 0, null, null, AccessibilityTask2(10), 7)
                            val request = InAppProvider.buildRequest(payload, sdkInstance)
                            InAppProvider.getController(sdkInstance).sync(request)
                        }
                        Logger.log(sdkInstance.logger, 0, null, null, TertiaryLogMessageSupplier(8), 7)
                        val events = InAppUtils.createEventMeta(sdkInstance)
                        val inAppTrackEvent = InAppTrackEvent("ACTIVITY_LAUNCHED", events)
                        TestInAppTracker.track(sdkInstance, inAppTrackEvent)
                    }
                } catch (th: Throwable) {
                    Logger.Companion.log(1, th, null, LogMessageSupplier(11), 4)
                }
            }
            4 -> {
                val payload = payload as InstanceManager
                // A closed manager is neither cleaned nor rescheduled, which ends the periodic
                // cleanup.
                if (!payload.isClosed) {
                    // Drain collected references and tell the other side to drop its strong references.
                    while (true) {
                        // poll returns null once the queue is empty, ending the loop; each
                        // collected reference maps back to its identifier, and one with no
                        // identifier is skipped.
                        val poll = payload.referenceQueue.poll() as WeakReference<Any>? ?: break
                        val remove = payload.referenceIdentifiers.remove(poll)
                        if (remove != null) {
                            payload.weakInstances.remove(remove)
                            payload.strongInstances.remove(remove)
                            val listener = payload.finalizationListener
                            val resultHandler = RemovalResultHandler(remove)
                            val api = listener.api
                            val codec = InstanceManagerApi.codec.value
                            BasicMessageChannel<Any?>(
                                api.binaryMessenger,
                                "dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference",
                                codec,
                                null,
                            ).send(ConfigUtils.wrapInList(remove), ReplyAdapter(resultHandler, 16))
                        }
                    }
                    // Posting cleanupRunnable again keeps the cleanup repeating every
                    // cleanupInterval until the manager is closed.
                    payload.handler.postDelayed(payload.cleanupRunnable, payload.cleanupInterval)
                }
            }
            5 -> {
                val payload = payload as ComponentActivity
                payload.invalidateMenu()
            }
            6 -> {
                val payload = payload as PlaybackEventDispatcher
                val eventTime = payload.currentEventTime()
                // The release is reported at the current event time before the listener set is
                // released, so listeners still receive it.
                payload.sendEvent(eventTime, 1028, PlaybackEventDispatcher.PlayerReleasedEvent(eventTime, 20))
                payload.listeners.release()
            }
            0 -> {
                val payload = payload as DeferredAction
                payload.perform()
            }
            else -> {
                payload as Scheduler.Callback
            }
        }
    }
}
