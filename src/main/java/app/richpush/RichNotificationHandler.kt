package app.richpush

import android.content.Context
import android.os.Bundle
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.notification.NotificationMetaData
import app.notification.TemplateBuildResult

/** What the push module asks of the rich-notification module, which it loads by class name. */
interface RichNotificationHandler {
    fun isTemplateSupported(context: Context, payload: NotificationPayload, sdkInstance: SdkInstance): Boolean

    fun buildTemplate(context: Context, metaData: NotificationMetaData, sdkInstance: SdkInstance): TemplateBuildResult

    fun onNotificationDismissed(context: Context, payload: Bundle, sdkInstance: SdkInstance)

    fun cancelAlarm(context: Context, sdkInstance: SdkInstance, payload: Bundle)
}
