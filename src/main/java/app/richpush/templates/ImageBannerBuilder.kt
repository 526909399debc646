/*
 * Builds the expanded banner view for a rich push: it finds a bitmap, fills a right-aligned layout
 * with the template's title, message and image, wires a click to the notification's click intent,
 * then stores the view and the bitmap on the metadata.
 */
package app.richpush.templates

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.model.SdkInstance
import app.notification.NotificationMetaData
import app.support.ImageUtils
import app.widget.template.Template

/** Builds the expanded image banner of [template]: its default texts beside the campaign's image. */
class ImageBannerBuilder(
    private val context: Context,
    private val template: Template,
    private val metaData: NotificationMetaData,
    private val sdkInstance: SdkInstance,
) {

    /** Gives true once the views are stored in the metadata; false without an image or texts. */
    fun buildExpandedImageBanner(): Boolean {
        try {
            sdkInstance.logger.log(message = TemplateLogSupplier(this, template))
            val pushPayload = metaData.pushPayload
            // The payload's own bitmap wins; failing that, the image URL is downloaded when
            // present, and with neither the bitmap is null.
            val bitmap = pushPayload.image ?: pushPayload.imageUrl?.let { ImageUtils.downloadImageBitmap(it) }
            if (bitmap == null) {
                sdkInstance.logger.log(1) { "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBanner() : No image." }
                return false
            }
            sdkInstance.logger.log(message = ImageBannerTextLog(0))
            val remoteViews = RemoteViews(context.packageName, R.layout.layout_basic_template_right_align)
            val texts = template.defaultText
            remoteViews.setTextViewText(R.id.moeTemplateTitle, texts.title)
            remoteViews.setTextViewText(R.id.moeExpandedTemplate, texts.message)
            remoteViews.setImageViewBitmap(R.id.moeWidgetImage, bitmap)
            remoteViews.setViewVisibility(R.id.moeTemplateMedia, View.VISIBLE)
            // Tapping anywhere in the layout fires metaData.clickIntent, with a request code from
            // ImageUtils.getUniqueNumber().
            remoteViews.setOnClickPendingIntent(
                R.id.moeLayoutTemplate,
                ImageUtils.getPendingIntentActivity(context, ImageUtils.getUniqueNumber(), metaData.clickIntent),
            )
            // Both writes come after every view call, so a throw earlier leaves the payload and
            // metadata unchanged.
            pushPayload.image = bitmap
            metaData.viewState.remoteViews = remoteViews
            return true
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "RichPush_6.1.0_ImageBannerBuilder buildExpandedImageBanner() : " }
            return false
        }
    }
}
