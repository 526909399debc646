package app.push

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.entities.MessageEntity
import app.logging.messages.CrashEntityMapper
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.storage.StorageDatabase
import org.json.JSONObject

/** Notification helpers of the push module. */
object PushUtils {

    /** Every notification is posted under this id; its tag tells campaigns apart. */
    const val NOTIFICATION_ID = 17987

    /** A payload that re-shows an already shown campaign (progress update, timer). */
    @JvmStatic
    fun isReRender(payload: Bundle): Boolean = payload.getBoolean("moe_re_notify", false)

    /** Re-rendered payloads were stored when first shown, so they skip the duplicate check. */
    @JvmStatic
    fun skipDuplicateCheck(payload: Bundle): Boolean = isReRender(payload)

    /** Whether the notification should stay until the user acts on it. */
    @JvmStatic
    fun isStickyEnabled(builder: NotificationPayload, sdkInstance: SdkInstance): Boolean {
        val sticky = builder.addOnFeatures.isSticky
        sdkInstance.logger.print { "PushUtils isStickyEnabled() : $sticky" }
        return sticky
    }

    @JvmStatic
    fun isPersistentNotification(builder: NotificationPayload, sdkInstance: SdkInstance): Boolean =
        isStickyEnabled(builder, sdkInstance)

    /** A big picture can be shown when the payload names a non-blank image URL. */
    @JvmStatic
    fun isBigPictureValid(payload: NotificationPayload, sdkInstance: SdkInstance): Boolean {
        val url = payload.imageUrl
        val valid = url != null && url.isNotBlank()
        sdkInstance.logger.print { "PushUtils isBigPictureValid() : $valid" }
        return valid
    }

    /** The intent a button or click opens: the tracker activity with the whole payload. */
    @JvmStatic
    fun getRedirectIntent(context: Context, payload: Bundle): Intent {
        val intent = Intent(context, PushTracker::class.java)
        intent.action = "" + System.currentTimeMillis()
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtras(payload)
        return intent
    }

    /** The tag of a campaign without a notification id of its own. */
    @JvmStatic
    fun getNotificationTag(campaignId: String): String = campaignId

    /** The tag a stored [payload] was posted under: its notification id, else its campaign's tag. */
    @JvmStatic
    fun getNotificationTag(payload: Bundle): String {
        val features = payload.getString("moeFeatures")
        if (features != null) {
            try {
                val notificationId = JSONObject(features).optString("nId", "")
                if (notificationId.isNotBlank()) return notificationId
            } catch (_: Throwable) {
            }
        }
        return getNotificationTag(payload.getString("gcm_campaign_id", "") ?: "")
    }

    @JvmStatic
    fun postNotification(context: Context, notification: Notification, tag: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(tag, NOTIFICATION_ID, notification)
    }

    @JvmStatic
    fun dismissNotification(context: Context, tag: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(tag, NOTIFICATION_ID)
    }

    /** The pending intent that an alarm of the push module fires: a broadcast to the receiver. */
    @JvmStatic
    fun getAlarmIntent(context: Context, payload: Bundle, alarmId: Int, flags: Int): PendingIntent? {
        val intent = Intent(context, PushReceiver::class.java)
        intent.putExtras(payload)
        val mutability = if (Build.VERSION.SDK_INT >= 23) PendingIntent.FLAG_IMMUTABLE else 0
        return PendingIntent.getBroadcast(context, alarmId, intent, flags or mutability)
    }

    /**
     * Puts the notification of [payload] off until [time] (ms): dismisses it and sets an alarm
     * that shows the campaign again. The alarm's id is kept as [idKey] ("remind_later_alarm_id",
     * "snooze_alarm_id") in the stored campaign, where a later campaign of its notification id
     * finds it to cancel the alarm. Returns the alarm's intent.
     */
    @JvmStatic
    fun scheduleReminder(context: Context, sdkInstance: SdkInstance, payload: Bundle, time: Long, idKey: String): Intent {
        val stored = Bundle(payload).apply {
            putInt(idKey, app.support.ImageUtils.getUniqueNumber())
            remove("moe_action"); remove("moe_action_id"); remove("moe_re_notify")
        }
        ModuleState.getRepository(context, sdkInstance).localRepository
            .updateCampaignPayload(stored.getString("gcm_campaign_id", "") ?: "", stored)
        val reminder = Bundle(stored).apply { putBoolean("moe_re_notify", true) }
        val alarm = getAlarmIntent(context, reminder, stored.getInt(idKey), PendingIntent.FLAG_UPDATE_CURRENT)!!
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, time, alarm)
        dismissNotification(context, getNotificationTag(payload))
        return Intent(context, PushReceiver::class.java).putExtras(reminder)
    }

    /** Cancels the alarm [alarmId] (snooze, remind later) scheduled for [payload], if any. */
    @JvmStatic
    fun cancelScheduledAlarm(context: Context, sdkInstance: SdkInstance, payload: Bundle, alarmId: Int) {
        if (alarmId == 0) return
        try {
            val pendingIntent = getAlarmIntent(context, payload, alarmId, PendingIntent.FLAG_NO_CREATE) ?: return
            (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).cancel(pendingIntent)
            pendingIntent.cancel()
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "PushUtils cancelScheduledAlarm() : " }
        }
    }

    /** A campaign that is not displayed is still stored, so a later re-render can find it. */
    @JvmStatic
    fun processHiddenNotification(context: Context, builder: NotificationPayload, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "PushUtils processHiddenNotification() : ${builder.campaignId}" }
        ModuleState.getRepository(context, sdkInstance).localRepository
            .storeCampaignPayload(builder, System.currentTimeMillis() + CAMPAIGN_EXPIRY)
    }

    /**
     * Shows an already shown campaign's stored [payload] again for [sdkInstance] on the calling
     * thread (a timer's expiry): as a re-render, so the stored campaign does not stop it and the
     * update is silent, neither stored nor counted again.
     */
    @JvmStatic
    fun showNotification(context: Context, sdkInstance: SdkInstance, payload: Bundle, directPosting: Boolean) {
        sdkInstance.logger.print { "PushUtils showNotification() : direct posting: $directPosting" }
        payload.putBoolean("moe_re_notify", true)
        ModuleState.getNotificationManager(sdkInstance).showNotification(context, payload)
    }

    /**
     * Adds a shown campaign to the inbox (the MESSAGES table), unless its payload asks to skip it;
     * the entry expires with the stored campaign.
     */
    @JvmStatic
    fun addNotificationToInboxIfRequired(context: Context, sdkInstance: SdkInstance, builder: NotificationPayload) {
        if (builder.addOnFeatures.skipInbox) {
            app.logger.Logger2.log(sdkInstance.logger, 0, null, null, app.logs.StaticLogMessageSupplier(24), 7)
            return
        }
        val json = ModuleState.getRepository(context, sdkInstance).localRepository.marshallingHelper.bundleToJson(builder.payload)
        val now = System.currentTimeMillis()
        val message = MessageEntity(-1L, json.toString(), now, 0, now + CAMPAIGN_EXPIRY, builder.addOnFeatures.inboxTag, builder.campaignId)
        StorageDatabase.getDatabase(context, sdkInstance).database
            .insert("MESSAGES", CrashEntityMapper(context, sdkInstance, 0).messageToValues(message))
    }

    /** Stored campaigns expire after 28 days. */
    const val CAMPAIGN_EXPIRY = 2419200000L
}
