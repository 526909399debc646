/*
 * Runs one of several small jobs chosen by the type code, casting target and payload per branch,
 * so code and objects must match. Some branches bridge blocking work into a TaskCompletionSource
 * or a future so the result or failure reaches a waiting caller; others load and apply remote
 * config, install a delegate into an OptionalProvider once, start a task manager, fire
 * GraphRequest callbacks, persist an event batch, pass a value to a listener, or by default
 * deliver a PlayerMessage.
 */
package components

import android.content.Context
import android.os.Bundle
import android.util.Pair

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

import concurrent.DelegatingScheduledFuture
import app.remoteconfig.RemoteConfigHandler
import app.logs.ComponentRegistry
import core.HandlerErrorMessage
import core.HandlerInfoMessage
import core.HandlerLogMessage
import core.HandlerWarningMessage
import core.SdkContainer
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import events.EventBatch
import com.facebook.appevents.AccessTokenAppIdPair
import appevents.EventQueue
import events.EventQueueWorker
import exceptions.NetworkRequestException
import com.google.firebase.inject.Provider
import listeners.ValueListener
import app.logger.Logger2
import messaging.BlockingTask
import app.model.SdkInstance
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.PlayerMessage
import androidx.media3.common.util.Log as PlayerLog
import playerutil.ValueSource
import startup.HandlerTraceMessage
import text.StringUtils

import java.util.ArrayList

class TaskRunnable(val type: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val provider = target as OptionalProvider
                val delegate = payload as Provider<Any?>

                // Only one delegate may be installed: the provider must still hold the EMPTY
                // sentinel, compared by identity, or this throws. The check itself runs outside
                // the lock.
                if (provider.delegate !== OptionalProvider.EMPTY) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // Taking and clearing the pending handler and setting the delegate happen in one
                // locked step, so code locking the same provider never sees one change without the
                // others.
                val handler = synchronized(provider) {
                    val current = provider.handler
                    provider.handler = null
                    provider.delegate = delegate
                    current
                }
                // Hands the new delegate to the waiting handler; fails when none was waiting.
                @Suppress("UNCHECKED_CAST")
                (handler!! as com.google.firebase.inject.Deferred.DeferredHandler<Any?>).handle(delegate)
            }

            1 -> {
                val handler = RemoteConfigHandler(1)
                val sdkInstance = (payload as SdkContainer).sdkInstance
                val context = target as Context
                try {
                    Logger2.log(sdkInstance.logger, 0, null, null, HandlerLogMessage(handler, 6), 7)
                    // A blank instance id skips loading entirely, with only an info log.
                    if (StringUtils.isBlank(sdkInstance.instanceMeta.instanceId)) {
                        Logger2.log(sdkInstance.logger, 0, null, null, HandlerInfoMessage(handler, 3), 7)
                    } else {
                        Logger2.log(sdkInstance.logger, 0, null, null, HandlerTraceMessage(handler, 6), 7)
                        val fetchProcessor = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
                        // Config is loaded only when the analytics manager reports enabled; it is
                        // stored on the instance and the sync manager before applyConfig, which
                        // receives only context and instance.
                        if (fetchProcessor.isEnabled()) {
                            val config = handler.loadConfig(context, sdkInstance)
                            sdkInstance.remoteConfig = config
                            ComponentRegistry.getSyncManager(sdkInstance).config = config
                            RemoteConfigHandler.applyConfig(context, sdkInstance)
                        }
                    }
                } catch (e: Throwable) {
                    // A NetworkRequestException is logged as a warning without the throwable; any
                    // other failure is logged as an error with it attached. Neither is rethrown.
                    if (e is NetworkRequestException) {
                        val warning = HandlerWarningMessage(handler, 6)
                        Logger2.log(sdkInstance.logger, 1, null, null, warning, 6)
                    } else {
                        val error = HandlerErrorMessage(handler, 6)
                        Logger2.log(sdkInstance.logger, 1, e, null, error, 4)
                    }
                }
            }

            2 -> {
                val runnable = target as Runnable
                try {
                    // Only Exception is caught and routed to the outer task as a failure; an Error
                    // thrown by the runnable propagates.
                    runnable.run()
                } catch (e: Exception) {
                    val completer = payload as DelegatingScheduledFuture.Completer
                    completer.getOuterTask().setFailure(e)
                }
            }

            3 -> {
                val messaging = target as FirebaseMessaging
                val source = payload as TaskCompletionSource<Any?>
                try {
                    // Tasks.await blocks and throws on the main thread, so this branch must run on
                    // a worker thread. The library deletes the token on the server, then its
                    // stored entry.
                    Tasks.await(messaging.deleteToken())
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }

            4 -> {
                val source = payload as TaskCompletionSource<Any?>
                val task = target as BlockingTask
                try {
                    // The source always ends completed for an Exception: with the worker on
                    // success or with the exception on failure.
                    val worker = task.execute()
                    source.setResult(worker)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }

            5 -> {
                ComponentRegistry
                val context = target as Context
                val sdkInstance = payload as SdkInstance
                ComponentRegistry.getTaskManager(context, sdkInstance).start()
            }

            6 -> {
                val callbacks = target as ArrayList<Pair<*, *>>
                val requests = payload as com.facebook.GraphRequestBatch
                // Per-request callbacks run first, each with its paired response; then every batch
                // callback gets the whole batch.
                for (pair in callbacks) {
                    (pair.first as com.facebook.GraphRequest.Callback).onCompleted(pair.second as com.facebook.GraphResponse)
                }
                for (callback in requests.callbacks) {
                    callback.onBatchCompleted(requests)
                }
            }

            7 -> {
                val key = target as AccessTokenAppIdPair
                val batch = payload as EventBatch
                if (!CrashShieldHandler.isObjectCrashing(EventQueue::class.java)) {
                    try {
                        // Persisting runs only while the crash shield has not flagged EventQueue;
                        // a failure is reported to the shield, never thrown.
                        EventQueueWorker.persist(key, batch)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, EventQueue::class.java)
                    }
                }
            }

            8 -> {
                // The value is read and delivered on the calling thread in one step.
                val value = (target as ValueSource).getValue()
                (payload as ValueListener).onValue(value)
            }

            else -> {
                // This branch uses only the payload; target is not read.
                val message = payload as PlayerMessage
                try {
                    // A message cancelled meanwhile is not delivered.
                    if (message.isCanceled) return
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // Marked processed in finally, so a waiting sender is released even when
                        // handleMessage throws.
                        message.markAsProcessed(true)
                    }
                } catch (e: PlaybackException) {
                    PlayerLog.w("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    // After logging, the PlaybackException is rethrown wrapped in a
                    // RuntimeException, since run() cannot throw checked exceptions.
                    throw RuntimeException(e)
                }
            }
        }
    }
}
