/*
 * Runs one of several unrelated tasks chosen by caseId, with the two constructor arguments cast to
 * whatever that case needs. Some cases complete a TaskCompletionSource with a result or an
 * exception instead of throwing. Others update shared objects, such as an attribute cache, a
 * controller's current view or a queue lock. Cases 2 and 3 block in Tasks.await, so this runnable
 * has to run off the main thread, where await throws instead of waiting.
 */
package app.logs

import android.content.Context
import app.bridge2.AnalyticsBridge as AnalyticsHolder
import com.google.firebase.FirebaseApp
import app.attributes.AttributeTracker
import app.attributes.AttributeUpdateMessage
import androidx.core.util.Consumer
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import firebasecore.FirebaseCorePlugin
import app.firebase.Messages
import app.hashing.HashUtility
import app.indexing.IndexUploader
import app.listener.StateListener
import app.serial.TaskQueue
import app.state.StateHolder
import app.tasks.SwitchTaskRunnable
import app.view.LegacyView
import app.view.ViewController
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry

/**
 * A runnable whose work is selected by [caseId].
 *
 * @param checked The first argument of the selected case.
 * @param loggable The second argument of the selected case.
 */
@Suppress("UNCHECKED_CAST")
internal class SwitchRunnable(private val caseId: Int, private val checked: Any?, private val loggable: Any?) : Runnable {
    /**
     * Any caseId outside 0..7, negatives included, runs the listener branch. Arguments of the
     * wrong type fail with a cast error before the case does any work.
     */
    override fun run() {
        when (caseId) {
            0 -> {
                val helper = loggable as ComplianceHelper
                val sdkInstance = helper.sdkInstance
                // The push handler is disabled only when SdkHelper accepts this context and
                // instance; otherwise the case does nothing.
                if ((SdkHelper.isInstanceValid(checked as Context, sdkInstance))) {
                    ComponentRegistry.getPushHandler(checked, helper.sdkInstance)
                        .setEnabled(false)
                }
            }
            1 -> (checked as Consumer<Any?>).accept(loggable)
            2 -> {
                val taskCompletionSource = checked as TaskCompletionSource<Any?>
                val analyticsHandler = loggable as AnalyticsHolder
                try {
                    // Blocks until the session-id task ends. A failure, an interruption or a
                    // main-thread call surfaces as an exception, which goes to the completion
                    // source instead of being thrown.
                    taskCompletionSource.setResult(Tasks.await(analyticsHandler.analytics.sessionId))
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                }
            }
            3 -> {
                val plugin = checked as FirebaseCorePlugin
                val taskCompletionSource = loggable as TaskCompletionSource<Any?>
                try {
                    if (!plugin.initialized) {
                        // the first run only marks the plugin as initialized
                        plugin.initialized = true
                    } else {
                        // later runs wait until the core has been re-initialized
                        Tasks.await(FlutterFirebasePluginRegistry.didReinitializeFirebaseCore())
                    }

                    // A copy of the apps that exist (taken under the registry's lock), initialized
                    // outside it, so the lock is not held across the blocking waits.
                    val apps = FirebaseApp.getApps(plugin.context)
                    val responses = ArrayList<Messages.InitializeResponse>(apps.size)
                    for (app in apps) {
                        val source = TaskCompletionSource<Messages.InitializeResponse>()
                        // Apps are initialized one at a time in the order getApps returns, because
                        // each submission is awaited before the next. The responses keep that
                        // order.
                        FlutterFirebasePlugin.cachedThreadPool.execute(SwitchTaskRunnable(plugin, app, source, 2))
                        // If any app fails, await throws here, the earlier responses are dropped
                        // and the whole task fails with that exception.
                        responses.add(Tasks.await(source.task))
                    }

                    taskCompletionSource.setResult(responses)
                } catch (exception: Exception) {
                    taskCompletionSource.setException(exception)
                }
            }

            4 -> {
                val tracker = checked as AttributeTracker
                val sdkInstance = tracker.sdkInstance
                val attributes = loggable as Map<String, String>
                sdkInstance.logger.print(message = TrackerMessageSupplier(tracker, attributes))
                try {
                    for ((key, value) in attributes) {
                        val cachedAttributes = tracker.cachedAttributes
                        // A key missing from the cache reads as null, so it always counts as a
                        // change. For example, cache {a=1} with input {a=1, b=2} logs and stores
                        // only b and sets hasChanges.
                        if (cachedAttributes[key] != value) {
                            sdkInstance.logger.print(4, message = AttributeUpdateMessage(tracker, key, value))
                            cachedAttributes[key] = value
                            // This case only ever sets hasChanges to true, never back to false.
                            tracker.hasChanges = true
                        }
                    }
                } catch (e: Throwable) {
                    // An error mid-loop keeps the entries already written to the cache and skips
                    // the rest. It is logged at level 1, not rethrown.
                    sdkInstance.logger.print(1, e, message = TrackerErrorMessageSupplier(tracker))
                }
            }

            5 -> {
                val runnable = loggable as Runnable
                val lock = checked as TaskQueue.Lock
                try {
                    runnable.run()
                } finally {
                    // Releasing in finally frees the queue lock even when the task throws, so
                    // later queued work is not held up. The task's exception still propagates to
                    // the caller.
                    lock.release()
                }
            }

            6 -> {
                val method = checked as String
                val log = loggable as IndexUploader
                // Does nothing while CrashShieldHandler reports IndexUploader as crashing.
                if (CrashShieldHandler.isObjectCrashing(IndexUploader::class.java)) {
                    return
                }

                try {
                    val bytes = method.toByteArray(Charsets.UTF_8)
                    val digest = HashUtility.hash("MD5", bytes)
                    val accessToken = com.facebook.AccessToken.getCurrentAccessToken()
                    // The request is sent when hashing gives no digest or the digest differs from
                    // previousDigest, so a repeat of the same text is skipped. The digest, even if
                    // null, is passed along to processRequest.
                    if (digest == null || digest != log.previousDigest) {
                        log.processRequest(IndexUploader.buildRequest(method, accessToken, com.facebook.FacebookSdk.getApplicationId()), digest)
                    }
                } catch (e: Throwable) {
                    // Any failure is handed to CrashShieldHandler under IndexUploader instead of
                    // propagating out of run.
                    CrashShieldHandler.handleThrowable(e, IndexUploader::class.java)
                }
            }

            7 -> {
                val caller = checked as ViewController
                val legacyView = loggable as LegacyView

                // Order matters: onPrepare runs before the swap, and afterUpdate runs only once
                // currentView already points at the new view.
                legacyView.onPrepare.run()

                caller.currentView = legacyView

                caller.afterUpdate.run()
            }
            else -> {
                val listeners = checked as List<StateListener>
                // The cast and the value read happen inside the lambda, once per listener. An
                // empty list therefore casts nothing, and each listener sees the value as it
                // stands at its turn.
                listeners.forEach { it.onStateChanged((loggable as StateHolder).value) }
            }
        }
    }
}
