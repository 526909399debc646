package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.logs.SdkHelper
import app.model.SdkInstance
import app.notification.NotificationPayload

/**
 * The push module's shared helper; callers create the one instance lazily into [instance].
 */
class PushPayloadHelper {

    /** Creates the SDK's fallback notification channel when it is missing (Android 8+). */
    fun createDefaultChannel(context: Context) {
        if (Build.VERSION.SDK_INT < 26) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) != null) return
        manager.createNotificationChannel(
            NotificationChannel(DEFAULT_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT),
        )
    }

    /**
     * Handles a push payload: shows it for the instance that it belongs to. A push can start the
     * process before the app initialised the SDK, so the payload's instance is initialised first
     * when needed.
     */
    fun handlePushPayload(context: Context, payload: Bundle) {
        SdkHelper.initialiseSDKIfNotInitialised(context, payload)
        val sdkInstance = getInstanceForPayload(payload) ?: return
        createDefaultChannel(context)
        ModuleState.getNotificationManager(sdkInstance).showNotification(context, payload)
    }

    companion object {
        const val DEFAULT_CHANNEL_ID = "moe_default_channel"

        @JvmField
        @Volatile
        var instance: PushPayloadHelper? = null

        /** The instance a payload belongs to, or null when none is initialised. */
        @JvmStatic
        fun getInstanceForPayload(payload: Bundle?): SdkInstance? = PushInstanceResolver.getInstanceForPayload(payload)

        /** Shows the remind-later dialog of [payload] on [activity], after [delay] ms. */
        @JvmStatic
        fun showRemindLaterDialog(activity: FragmentActivity, sdkInstance: SdkInstance, payload: NotificationPayload, delay: Long) {
            val show = Runnable {
                sdkInstance.logger.print { "PushHelper showRemindLaterDialog() : Campaign ${payload.campaignId}" }
                LaterDialogFragment().apply { arguments = Bundle(payload.payload) }
                    .showNow(activity.supportFragmentManager, LaterDialogFragment.TAG)
            }
            if (delay > 0) Handler(Looper.getMainLooper()).postDelayed(show, delay) else show.run()
        }
    }
}
