package app.logs

import android.content.Context
import app.account.UserDeletionListener
import app.bridge2.AnalyticsBridge
import app.logger.Logger2
import app.model.SdkInstance
import app.support.ImageUtils
import app.testinapp.ShowTestInApp
import com.google.android.gms.tasks.TaskCompletionSource
import responses.UserDeletionResponse

/**
 * Runs one of several jobs on three captured values; [kind] selects the job and how the values
 * are read:
 * - 0: delete the user (core controller, context, deletion listener);
 * - 2: set the analytics user id (analytics plug-in, user id, completion source);
 * - 4: show a test in-app (context, instance, campaign id).
 */
class AppTask(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> deleteUser(first as CoreController, second as Context, third as UserDeletionListener)
            2 -> {
                val plugin = first as AnalyticsBridge
                val userId = second as String?
                val source = third as TaskCompletionSource<Any?>
                // Any exception fails the task, so the reply is sent on both paths.
                try {
                    plugin.analytics.setUserId(userId)
                    source.setResult(null)
                } catch (e: Exception) {
                    source.setException(e)
                }
            }
            4 -> ShowTestInApp(first as Context, second as SdkInstance, third as String).show()
            else -> throw IllegalArgumentException("Unknown task kind $kind")
        }
    }

    /**
     * Asks the backend to delete the user; on success flushes and clears the user's data. One
     * deletion runs at a time per instance. The listener gets the outcome on the main thread,
     * failures included.
     */
    private fun deleteUser(controller: CoreController, context: Context, listener: UserDeletionListener) {
        val sdkInstance = controller.sdkInstance
        val handler = ComponentRegistry.getRemoteConfigManager(sdkInstance)
        if (handler.enabled) {
            Logger2.log(sdkInstance.logger, 0, null, null, TaggedCallable(handler, 24), 7)
            return
        }
        handler.setEnabled(true)
        var response = UserDeletionResponse(ImageUtils.getAccountMeta(sdkInstance), false)
        try {
            response = handler.requestUserDeletion(context)
            if (response.isSuccess) {
                handler.deleteUser(context)
                handler.clearData(context)
            }
        } catch (t: Throwable) {
            Logger2.log(sdkInstance.logger, 1, t, null, UsageLogSupplier(handler, 27), 4)
        } finally {
            handler.setEnabled(false)
        }
        val result = response
        ImageUtils.postOnMainThread { listener.onResult(result) }
    }
}
