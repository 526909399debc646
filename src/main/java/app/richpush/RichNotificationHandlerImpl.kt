package app.richpush

import android.content.Context
import android.os.Build
import android.os.Bundle
import app.model.SdkInstance
import app.notification.BigPictureNotificationBuilder
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult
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
        payload: BigPictureNotificationBuilder,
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
        }
        val result = TemplateBuilder().buildTemplate(context, template, widgetData, templateData, metaData, sdkInstance)
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl buildTemplate() : $result" }
        return result
    }

    override fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl onNotificationDismissed() : " }
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }

    override fun cancelAlarm(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }
}
