package app.callbacks3

import app.inapp.action.SimpleAction
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import app.inapp.HtmlJavaScriptInterface
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import guarded.GuardedWorker
import app.actiontype.ActionType
import app.serial.TaskQueue
import scheduler.Scheduler
import updates.UpdateTask
import work.WorkItem

class ActionRunnable(val target: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Nothing to do beyond checking the callback.
            0 -> target as ResourcesCompat.FontCallback
            1 -> (target as HtmlJavaScriptInterface).onAction(
                    SimpleAction(
                            ActionType.DISMISS
                    )
            )
            2 -> {
                val worker = target as GuardedWorker
                // When the guard has disabled GuardedWorker, perform is skipped. Any Throwable
                // from perform goes to the guard and does not escape run.
                if (!CrashShieldHandler.isObjectCrashing(GuardedWorker::class.java)) {
                    try {
                        worker.perform()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, GuardedWorker::class.java)
                    }
                }
            }
            // Drains queued work until the queue is empty or an item is active.
            3 -> while (true) {
                val queue = target as TaskQueue
                val pending = queue.pending
                if (pending.isEmpty() || queue.active != null) {
                    return
                }
                (pending[0] as WorkItem).runnable.run()
                pending.removeAt(0)
            }
            4 -> {
                // Nothing happens unless a presenter exists and has a current expanded item; the
                // toolbar keeps both private, and its public collapseActionView makes this check.
                (target as Toolbar).collapseActionView()
            }
            5 -> (target as Scheduler.Job).execute()
            else -> UpdateTask.process(target as UpdateTask)
        }
    }
}
