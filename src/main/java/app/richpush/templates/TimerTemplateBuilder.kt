/*
 * Builds the expanded timer view: after checking the expiry and the default texts, it fills a
 * RemoteViews with the texts, a count-down chronometer and the click intent, then stores it in the
 * metadata's view state for TemplateBuilder to read. Any exception is logged and becomes false.
 */
package app.richpush.templates

import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.widget.RemoteViews
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.notification.NotificationMetaData
import app.support.ImageUtils
import app.widget.template.TimerTemplate

/** Builds the expanded timer template: the default texts and a count-down to the timer's expiry. */
class TimerTemplateBuilder(
    private val context: Context,
    private val template: TimerTemplate,
    private val metaData: NotificationMetaData,
    private val sdkInstance: SdkInstance,
) {
    /** The campaign the template belongs to. */
    val payload: NotificationPayload get() = metaData.pushPayload

    /** Gives true once the views are stored; false when the timer has already expired. */
    fun buildExpandedTimerTemplate(): Boolean {
        try {
            sdkInstance.logger.log(message = TemplateLogSupplier(this, 1))
            // Expiry is wall-clock epoch milliseconds, so this is the time left; an expiry 90,000
            // ms after now gives 90,000.
            val remaining = template.timerProperties.expiry - System.currentTimeMillis()
            // Zero counts as expired too, so a timer ending exactly now is not built.
            if (remaining <= 0) {
                sdkInstance.logger.log(1) { "RichPush_6.1.0_TimerTemplateBuilder buildExpandedTimerTemplate() : Timer expired." }
                return false
            }
            val texts = template.defaultText
            // A blank title or message fails the whole build, not just that text.
            if (texts.title.isBlank() || texts.message.isBlank()) {
                sdkInstance.logger.log(1, message = CollapsedTextLog(template, 1))
                return false
            }
            val remoteViews = RemoteViews(context.packageName, R.layout.layout_timer_template)
            remoteViews.setTextViewText(R.id.moeTemplateTitle, texts.title)
            remoteViews.setTextViewText(R.id.moeExpandedTemplate, texts.message)
            // The chronometer's base uses the elapsedRealtime clock, not the wall clock, so the
            // time left is added to it; 90,000 ms left puts the base 90 seconds ahead, shown as
            // 01:30 counting down.
            remoteViews.setChronometer(R.id.moeTemplateTimer, SystemClock.elapsedRealtime() + remaining, null, true)
            // The count-down mode call exists only from API 24, so older devices skip it and keep
            // the chronometer's default direction.
            if (Build.VERSION.SDK_INT >= 24) remoteViews.setChronometerCountDown(R.id.moeTemplateTimer, true)
            remoteViews.setOnClickPendingIntent(
                R.id.moeLayoutTemplate,
                ImageUtils.getPendingIntentActivity(context, ImageUtils.getUniqueNumber(), metaData.clickIntent),
            )
            // Stored only after every earlier step worked, so a throw above leaves no views from
            // this builder.
            metaData.viewState.remoteViews = remoteViews
            return true
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "RichPush_6.1.0_TimerTemplateBuilder buildExpandedTimerTemplate() : " }
            return false
        }
    }
}
