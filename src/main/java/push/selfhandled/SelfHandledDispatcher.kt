/*
 * Queues self-handled work on SelfHandledTask's shared executor in two variants, which differ in
 * the boolean passed to the task and in the log supplier used. Each handle method builds a bundle
 * marking the flow as self and forwards it to its dispatch counterpart. The push dispatcher also
 * obtains a shared PushPayloadHelper, creating it if needed, and asks it to create the default
 * channel. Each method catches any Throwable and logs it instead of passing it to the caller.
 */
package push.selfhandled

import A6.MessageSupplier
import A6.PushMessageSupplier
import android.content.Context
import android.os.Bundle
import app.push.PushPayloadHelper
import app.logger.Logger2

object SelfHandledDispatcher {
    @JvmStatic
    fun handleSelfHandled(context: Context) {
        try {
            Logger2.Companion.log(0, null, null, MessageSupplier(4), 7)
            // A fresh bundle carries flow=self into the task; callers of the dispatch methods may
            // pass their own bundle or null instead.
            val bundle = Bundle()
            bundle.putString("flow", "self")
            dispatchSelfHandled(context, bundle)
        } catch (th: Throwable) {
            Logger2.Companion.log(1, th, null, MessageSupplier(4), 4)
        }
    }

    @JvmStatic
    fun dispatchSelfHandled(context: Context, bundle: Bundle?) {
        try {
            Logger2.Companion.log(0, null, null, MessageSupplier(4), 7)
            // False selects the non-push variant; submit only queues the task, so this method
            // returns before the task runs.
            SelfHandledTask.executor.submit(SelfHandledTask(context, false, bundle))
        } catch (th: Throwable) {
            Logger2.Companion.log(1, th, null, MessageSupplier(4), 4)
        }
    }

    @JvmStatic
    fun handleSelfHandledPush(context: Context) {
        try {
            Logger2.Companion.log(0, null, null, PushMessageSupplier(2), 7)
            val bundle = Bundle()
            bundle.putString("flow", "self")
            dispatchSelfHandledPush(context, bundle)
        } catch (th: Throwable) {
            Logger2.Companion.log(1, th, null, PushMessageSupplier(2), 4)
        }
    }

    @JvmStatic
    fun dispatchSelfHandledPush(context: Context, bundle: Bundle?) {
        try {
            Logger2.Companion.log(0, null, null, PushMessageSupplier(2), 7)
            // createDefaultChannel runs on the calling thread after queuing, while the queued task may still be
            // pending.
            SelfHandledTask.executor.submit(SelfHandledTask(context, true, bundle))
            // Lazily created shared instance, double-checked under the class lock
            var pushHandler = PushPayloadHelper.instance
            if (pushHandler == null) {
                synchronized(PushPayloadHelper::class.java) {
                    pushHandler = PushPayloadHelper.instance
                    if (pushHandler == null) {
                        pushHandler = PushPayloadHelper()
                    }
                    // Writing the value back inside the lock publishes a newly created instance,
                    // so later callers skip creation.
                    PushPayloadHelper.instance = pushHandler
                }
            }
            // A failure in createDefaultChannel, like one in submit, is caught and logged below.
            pushHandler!!.createDefaultChannel(context)
        } catch (th: Throwable) {
            Logger2.Companion.log(1, th, null, PushMessageSupplier(2), 4)
        }
    }
}
