/*
 * Runs one of six unrelated actions chosen by kind, reading its inputs from three untyped slots
 * that are cast only inside run. A wrong pairing of kind and slots therefore fails with
 * ClassCastException when the task executes, not when it is built. Kind 0 hands a runnable to a
 * repository executor, wrapped in TaskDispatchRunnable kind 0, and kind 1 tracks a custom
 * attribute. Kind 2 sends a client certificate request over a Flutter message channel, kind 3
 * enqueues a database method call, kind 4 acts on a campaign status and any other kind renders a
 * notification.
 */
package app.tasks

import app.callbacks.ResultCallback
import android.content.Context
import android.webkit.ClientCertRequest
import android.webkit.WebView
import app.logs.AttributeLog
import app.logs.DualArgTask
import app.logs.TrackerSkipLog
import app.push.NotificationRenderer
import app.push.PushHandler
import app.session.TriggerReason
import app.attributes.AttributeTracker
import attributes.TrackerLog
import app.tasks.ChannelReplyTask
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.Result as CallResult
import io.flutter.plugin.common.BasicMessageChannel
import app.inapp4.CampaignRepositoryFactory
import inapp.TriggerErrorLog
import app.inapp4.TriggerEvaluator
import app.model.CustomAttribute
import app.notification.NotificationPayload
import reporting.TriggerLog
import sqlite.Database
import sqliteops.MethodOperation
import app.tracking.DataTrackingHandler
import triggermodel.CampaignStatus
import app.webview.WebViewRegistrar
import webview.WebViewClientApi

/**
 * The meaning of each slot depends on kind, and the order differs between branches: for kind 0
 * second is the Runnable and third the Completer, while in the last branch first is the Context
 * and third the payload.
 */
class MultiTaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val repository = first as DataLocalRepository
                val completer = third as DelegatingFuture.Completer
                val runnable = second as Runnable
                val task = TaskDispatchRunnable(0, runnable, completer)
                // The runnable does not run on the current thread; the repository's executor runs
                // it later inside the wrapper built above, which logs any Exception through the
                // completer and rethrows it.
                repository.executor.execute(task)
            }
            1 -> {
                val tracker = (first as DataTrackingHandler).attributeTracker.value as AttributeTracker
                val context = second as Context
                val attribute = third as CustomAttribute
                val sdkInstance = tracker.sdkInstance
                // The attempt is logged before the support check, so a skipped value is logged
                // twice: once here and once at level 2 below.
                sdkInstance.logger.log(
                    4,
                    tags = AttributeLog(attribute, 21),
                    message = TrackerLog(tracker, 0),
                )
                val value = attribute.value
                if (!AttributeTracker.isSupported(value)) {
                    sdkInstance.logger.log(level = 2, message = TrackerSkipLog(tracker, 18))
                } else {
                    // The tracked attribute is a copy carrying value.toString(), so a numeric
                    // value 42 is tracked as the string "42".
                    tracker.track(context, attribute.copy(value = value.toString()))
                }
            }
            2 -> {
                val callback = ResultCallback(5)
                val client = first as WebViewClientApi.ClientImpl
                val api = client.api
                val view = second as WebView
                val request = third as ClientCertRequest
                val registrar: WebViewRegistrar = api.registrar as WebViewRegistrar
                // Codec and messenger both come from the same registrar, so the send encodes the
                // three arguments with the registrar's codec.
                val codec = registrar.codec()
                val messenger = registrar.messenger
                // The channel name must match the handler registered on the Flutter side. The
                // arguments go as one list in the order client, view, request, and the reply is
                // passed to ChannelReplyTask with the callback.
                BasicMessageChannel<Any?>(
                    messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                    codec,
                    null,
                ).send(listOf(client, view, request), ChannelReplyTask(8, callback))
            }
            3 -> {
                val result = second as CallResult
                val call = first as MethodCall
                val operation = MethodOperation(call, result)
                val database = third as Database
                // The same MethodOperation instance goes both to the queue and into the
                // DualArgTask, which also holds the database.
                database.enqueue(operation, DualArgTask(7, database, operation))
            }
            4 -> {
                val campaignStatus = first as CampaignStatus
                val evaluator = second as TriggerEvaluator
                // The ids arrive as an untyped Set and are converted by the evaluator only in the
                // expired branch; other statuses ignore them.
                val ids = third as Set<*>
                try {
                    // Only SECONDARY_PATH_TIME_EXPIRED writes a new status and then refreshes the module; the refresh
                    // runs after the write. Every other status is only logged.
                    when (campaignStatus) {
                        CampaignStatus.SECONDARY_PATH_TIME_EXPIRED -> {
                            CampaignRepositoryFactory.repositoryFor(evaluator.sdkInstance)
                                .updateStatus(
                                    evaluator.toCampaignIds(ids),
                                    TriggerReason.TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED,
                                )
                            CampaignRepositoryFactory.repositoryFor(evaluator.sdkInstance)
                                .refresh(evaluator.module)
                        }
                        else -> evaluator.sdkInstance.logger.log(
                            message = TriggerLog(evaluator, 9),
                        )
                    }
                } catch (e: Throwable) {
                    // Any Throwable from the status update, the refresh or the logging call is
                    // logged at level 1 with the throwable and not rethrown, so the executor sees
                    // this task finish normally.
                    evaluator.sdkInstance.logger.log(
                        1,
                        e,
                        message = TriggerErrorLog(evaluator, 0),
                    )
                }
            }
            else -> {
                // Reached for every kind other than 0 to 4, including negative values; the push
                // handler supplies only the sdkInstance used for rendering.
                val sdkInstance = (second as PushHandler).sdkInstance
                NotificationRenderer.render(first as Context, third as NotificationPayload, sdkInstance)
            }
        }
    }
}
