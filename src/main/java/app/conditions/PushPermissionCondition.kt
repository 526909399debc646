package app.conditions

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * The condition that push notifications may be shown: from Android 13 the POST_NOTIFICATIONS
 * runtime permission must be granted, below that the app's notifications must be enabled.
 * [kind] is the condition's number among the push module's checks (28 for this one).
 */
class PushPermissionCondition(private val context: Context, private val kind: Int) : () -> Boolean {

    override fun invoke(): Boolean =
        if (Build.VERSION.SDK_INT >= 33) {
            context.checkSelfPermission("android.permission.POST_NOTIFICATIONS") ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }

    override fun toString(): String = "PushPermissionCondition(kind=$kind)"
}
