/*
 * Connects Flutter message channel calls to background plugin work. Each message starts a task on
 * the shared cached thread pool, and a completion listener turns the finished task into a channel
 * reply.
 */
package app.bridge2

import app.bridge2.AnalyticsBridge
import app.callbacks.ReplyWrapper
import app.listeners.CompleteListener
import app.logs.AppTask
import app.logs.SwitchRunnable
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

// Runs the plugin work selected by type on the shared pool and replies once the task completes.
internal class PigeonHandler(private val plugin: AnalyticsBridge, private val type: Int) : BasicMessageChannel.MessageHandler<Any?> {
  override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
    when (type) {
        // Type 0 ignores the message; both SwitchRunnable and CompleteListener get selector 2, and
        // the reply is wrapped by ReplyWrapper.
        0 -> {
            val callback = ReplyWrapper(reply, 1)
            val task = TaskCompletionSource<Any?>()
            FlutterFirebasePlugin.cachedThreadPool.execute(SwitchRunnable(2, task, plugin))
            task.task.addOnCompleteListener(CompleteListener(2, plugin, callback))
        }
        else -> {
            // Other types expect a list whose first element is a String; any other shape makes
            // these casts throw.
            val args = message as List<Any?>
            val securedKey = args[0] as String
            val callback = ResultCallback(reply, 0)
            val task = TaskCompletionSource<Any?>()
            FlutterFirebasePlugin.cachedThreadPool.execute(AppTask(plugin, securedKey, task, 2))
            // Selector 1 hands the finished task and ResultCallback to
            // AnalyticsBridge.handleTaskResult.
            task.task.addOnCompleteListener(TaskCompleteListener(1, plugin, callback))
        }
    }
    return
  }
}
