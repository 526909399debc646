package pushactions

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import app.model.SdkInstance
import app.push.PushUtils

/** The alarms that update a rich template's progress bar or end its timer. */
object ProgressAlarms {

    /** Cancels the progress and timer alarms of [payload]'s campaign ("progressAlarmId", "timerAlarmId"). */
    @JvmStatic
    fun cancelAlarm(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        for (key in arrayOf("progressAlarmId", "timerAlarmId")) {
            val alarmId = payload.getInt(key, 0)
            if (alarmId == 0) continue
            sdkInstance.logger.print { "ProgressAlarms cancelAlarm() : $key $alarmId" }
            val intent = PushUtils.getAlarmIntent(context, payload, alarmId, PendingIntent.FLAG_NO_CREATE) ?: continue
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(intent)
            intent.cancel()
        }
    }
}
