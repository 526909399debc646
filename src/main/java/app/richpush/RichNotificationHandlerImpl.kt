package app.richpush

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult
import app.push.PushWorker
import pushactions.ProgressAlarms
import app.richpush.templates.TemplateBuilder
import app.richpush.templates.TemplateParser
import app.support.ImageUtils
import app.widget.template.TemplateData
import app.widget.template.TemplateWidgetData
import app.widget.template.TimerTemplate

/**
 * The rich-notification module's entry. Templates need Android 7+; a template it cannot build
 * leaves the push module to its image or text style.
 */
class RichNotificationHandlerImpl : RichNotificationHandler {

    override fun isTemplateSupported(
        context: Context,
        payload: NotificationPayload,
        sdkInstance: SdkInstance,
    ): Boolean {
        val supported = payload.template.isRichTemplate && Build.VERSION.SDK_INT >= 24
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl isTemplateSupported() : $supported" }
        return supported
    }

    override fun buildTemplate(
        context: Context,
        metaData: NotificationMetaData,
        sdkInstance: SdkInstance,
    ): TemplateBuildResult {
        // A payload whose template cannot be read builds no rich views; the caller applies its
        // own style.
        val payload = metaData.pushPayload
        val parser = TemplateParser(sdkInstance)
        val template = parser.parse(payload)
        if (template == null) {
            sdkInstance.logger.print(2) {
                "RichPush_RichNotificationHandlerImpl buildTemplate() : Template ${payload.template.templateName} not built."
            }
            return TemplateBuildResult(TemplateBuildResult.NOT_BUILT, false, false)
        }
        val texts = TemplateWidgetData.Texts(
            template.defaultText.title.toString(),
            template.defaultText.message.toString(),
            template.defaultText.summary.toString(),
        )
        val widgetData = TemplateWidgetData(template.templateName, texts, template.expandedTemplate, parser.textFormat(payload))
        val templateData = TemplateData(template)
        if (template is TimerTemplate) {
            // The alarm ends the timer; its id stays in the payload so the alarm can be cancelled.
            templateData.timerAlarmId = ProgressAlarms.scheduleTimerExpiry(
                context, payload.payload, template.templateName, template.timerProperties.expiry,
                ImageUtils.getUniqueNumber(), sdkInstance,
            )
            if (templateData.timerAlarmId != -1) addAlarmIdToIntents(context, metaData)
        }
        val result = TemplateBuilder().buildTemplate(context, template, widgetData, templateData, metaData, sdkInstance)
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl buildTemplate() : $result" }
        return result
    }

    /**
     * The dismiss and click intents were made before the timer alarm's id was in the payload: they
     * are set again with it, so a dismissal or click cancels the alarm.
     */
    private fun addAlarmIdToIntents(context: Context, metaData: NotificationMetaData) {
        val payload = metaData.pushPayload.payload
        val deleteIntent = Intent(context, PushWorker::class.java).putExtras(payload)
            .setAction(PushWorker.ACTION_NOTIFICATION_CLEARED)
        metaData.notificationBuilder.setDeleteIntent(
            ImageUtils.getPendingIntentService(context, ImageUtils.getUniqueNumber() or 501, deleteIntent),
        )
        metaData.clickIntent.putExtras(payload)
        metaData.notificationBuilder.setContentIntent(
            ImageUtils.getPendingIntentActivity(context, ImageUtils.getUniqueNumber(), metaData.clickIntent),
        )
    }

    override fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl onNotificationDismissed() : " }
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }

    override fun cancelAlarm(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }
}
