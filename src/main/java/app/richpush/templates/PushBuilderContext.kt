package app.richpush.templates

import android.content.Context
import app.utils.ViewUtils
import app.widget.template.TemplateWidgetData
import app.model.SdkInstance
import app.notification.NotificationMetaData as TemplateMetaData

/**
 * Holds the [context], the message [payload], the [metaData] and the
 * [sdkInstance] used while building a notification.
 */
class PushBuilderContext(
    val context: Context,
    val payload: TemplateWidgetData,
    val metaData: TemplateMetaData,
    val sdkInstance: SdkInstance,
) {

    /** One of four fixed sizes, larger when [ViewUtils.isTablet] holds for the configured settings. */
    fun getBitmapSize(isSmallIcon: Boolean): Int =
        when (isSmallIcon) {
            // Four fixed sizes. For example, a small icon on a tablet gets 100 and a large bitmap
            // on a phone gets 256.
            true -> if (ViewUtils.isTablet(context)) 100 else 64
            else -> if (ViewUtils.isTablet(context)) 286 else 256
        }
}
