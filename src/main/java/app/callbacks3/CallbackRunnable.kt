/*
 * Runs one of nine callbacks chosen by kind, casting target and argument to the types that branch
 * needs, so a kind paired with the wrong objects throws ClassCastException when run. Two branches
 * report their outcome through a completion object: a task future, or a TaskCompletionSource. The
 * others hand the argument to a sink, a dispatcher or a controller, finish a scheduler job, remove
 * an operation from two collections, or log the inbox plugin version read from the app's assets.
 */
package app.callbacks3

import android.app.job.JobParameters
import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Q_2
import app.inapp4.InAppController
import app.tasks.TaskFuture
import bridge.InboxBridge
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import events.EventSink
import inbox.InboxLogger
import java.io.BufferedReader
import java.io.InputStreamReader
import app.logger.Logger2 as LogPrinter
import org.json.JSONObject
import payloads.Payload
import registry.Registry
import state.StateForwarder
import state.StateUpdate
import support.SupportFlags

class CallbackRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            1 -> {
                // Runs the task and completes the owning future with its outcome.
                val runnable = target as Runnable
                val future = (argument as TaskFuture.Completion).`this$0`
                try {
                    runnable.run()
                    // complete runs only if run returns normally; an Exception goes to fail
                    // instead, while an Error is not caught and escapes this method.
                    future.complete(null)
                } catch (e: Exception) {
                    future.fail(e)
                }
            }
            2 -> (target as EventSink).accept(argument as Payload)
            3 -> {
                val source = argument as TaskCompletionSource<Void>
                val registry = target as Registry
                try {
                    // If reset throws, the static entries are left uncleared and the source
                    // receives the exception instead of a result.
                    registry.reset()
                    Registry.entries.clear()
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            // Passing false tells the scheduler that this job needs no reschedule.
            4 -> (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            5 -> {
                val controller = target as Q_2
                val operation = argument as Q_2.b_2
                controller.b.remove(operation)
                controller.c.remove(operation)
            }
            6 -> {
                val context = argument as Context
                (target as InboxBridge).apply {
                    val packageVersion =
                        try {
                            BufferedReader(
                                InputStreamReader(
                                    context.assets.open("flutter_assets/packages/moengage_inbox/config.json"),
                                    Charsets.UTF_8
                                )
                            ).use(BufferedReader::readText)
                                .let(::JSONObject)
                                .getString("version")
                        } catch (e: Throwable) {
                            // Any failure, such as a missing asset, malformed JSON or no "version"
                            // key, is logged here and the version line below is still printed.
                            LogPrinter.print(1, e) { "Failed to read the inbox plugin version." }
                            ""
                        }

                    InboxLogger.get().print { "Inbox plugin version: $packageVersion" }
                }
            }
            7 -> (target as StateForwarder).apply {
                val flag = SupportFlags.flag
                // The update is dispatched through the dispatcher reached from the forwarder's
                // callback.
                callback.`this$0`.dispatcher.dispatch(argument as StateUpdate)
            }
            else -> (target as InAppController).start(argument as Context)
        }
    }
}
