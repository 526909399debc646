package app.richpush

import android.content.Context
import android.os.Build
import android.os.Bundle
import app.model.SdkInstance
import app.notification.BigPictureNotificationBuilder
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult
import pushactions.ProgressAlarms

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
        // No template of the payload is parsed into a builder model here yet, so no rich views are
        // built; the caller applies its own style.
        sdkInstance.logger.print(2) {
            "RichPush_RichNotificationHandlerImpl buildTemplate() : Template ${metaData.pushPayload.template.templateName} not built."
        }
        return TemplateBuildResult(TemplateBuildResult.NOT_BUILT, false, false)
    }

    override fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "RichPush_RichNotificationHandlerImpl onNotificationDismissed() : " }
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }

    override fun cancelAlarm(context: Context, sdkInstance: SdkInstance, payload: Bundle) {
        ProgressAlarms.cancelAlarm(context, payload, sdkInstance)
    }
}
