package pushactions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.model.SdkInstance
import app.push.PushReceiver

/**
 * The alarms that update a rich template's progress bar or end its timer. Each fires a broadcast
 * to [PushReceiver] with the campaign's payload and the alarm's action; its id is kept in the
 * payload ("progressAlarmId", "timerAlarmId") so that it can be cancelled.
 */
object ProgressAlarms {

    private val ALARMS = arrayOf(
        "progressAlarmId" to PushReceiver.ACTION_PROGRESS_UPDATE,
        "timerAlarmId" to PushReceiver.ACTION_TIMER_EXPIRY,
    )

    /** Cancels the progress and timer alarms of [payload]'s campaign ("progressAlarmId", "timerAlarmId"). */
    @JvmStatic
    fun cancelAlarm(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        for ((key, action) in ALARMS) {
            val alarmId = payload.getInt(key, 0)
            if (alarmId == 0) continue
            sdkInstance.logger.print { "ProgressAlarms cancelAlarm() : $key $alarmId" }
            val intent = pendingIntent(context, payload, alarmId, action, PendingIntent.FLAG_NO_CREATE) ?: continue
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(intent)
            intent.cancel()
        }
    }

    /**
     * Sets the alarm that ends the timer of [payload]'s template [templateName] at [expiry] (ms);
     * gives its id, kept in [payload], or -1 when the timer has already ended.
     */
    @JvmStatic
    fun scheduleTimerExpiry(
        context: Context,
        payload: Bundle,
        templateName: String,
        expiry: Long,
        alarmId: Int,
        sdkInstance: SdkInstance,
    ): Int {
        if (expiry <= System.currentTimeMillis()) return -1
        val id = payload.getInt("timerAlarmId", 0).takeIf { it != 0 } ?: alarmId
        payload.putInt("timerAlarmId", id)
        payload.putString("displayName", templateName)
        val intent = pendingIntent(context, payload, id, PushReceiver.ACTION_TIMER_EXPIRY, PendingIntent.FLAG_UPDATE_CURRENT)
            ?: return -1
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, expiry, intent)
        sdkInstance.logger.print { "ProgressAlarms scheduleTimerExpiry() : timerAlarmId $id at $expiry" }
        return id
    }

    private fun pendingIntent(context: Context, payload: Bundle, alarmId: Int, action: String, flags: Int): PendingIntent? {
        val intent = Intent(context, PushReceiver::class.java).setAction(action).putExtras(payload)
        val mutability = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getBroadcast(context, alarmId, intent, flags or mutability)
    }
}
