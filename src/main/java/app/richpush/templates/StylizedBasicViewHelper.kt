package app.richpush.templates

import android.content.Context
import android.graphics.Bitmap
import android.text.Html
import android.view.View
import android.widget.RemoteViews
import app.model.SdkInstance
import app.notification.NotificationPayload
import app.notification.NotificationMetaData
import app.support.ImageUtils
import app.widget.template.TemplateWidgetData

/**
 * Fills the views of the stylized basic template: texts, the image, the footer, the secondary
 * lines of the template's items and the click actions.
 */
class StylizedBasicViewHelper(private val sdkInstance: SdkInstance) {

    /**
     * Shows the campaign's picture (the one already downloaded, else the payload's image URL).
     * Gives false, with the media hidden, when there is none.
     */
    fun setupImages(
        context: Context,
        metaData: NotificationMetaData,
        payload: TemplateWidgetData,
        remoteViews: RemoteViews,
    ): Boolean {
        val pushPayload = metaData.pushPayload
        val bitmap: Bitmap? = pushPayload.image ?: pushPayload.imageUrl?.let { ImageUtils.downloadImageBitmap(it) }
        if (bitmap == null) {
            sdkInstance.logger.log(1) {
                "RichPush_6.1.0_StylizedBasicViewHelper setupImages() : No image for ${payload.templateName}."
            }
            remoteViews.setViewVisibility(R.id.moeTemplateMedia, View.GONE)
            remoteViews.setViewVisibility(R.id.moeWidgetImage, View.GONE)
            return false
        }
        pushPayload.image = bitmap
        remoteViews.setImageViewBitmap(R.id.moeWidgetImage, bitmap)
        remoteViews.setViewVisibility(R.id.moeTemplateMedia, View.VISIBLE)
        remoteViews.setViewVisibility(R.id.moeWidgetImage, View.VISIBLE)
        return true
    }

    /** A click on [viewId] (the title) opens the notification's click intent, as a click on the layout does. */
    fun setupActions(
        remoteViews: RemoteViews,
        viewId: Int,
        payload: TemplateWidgetData,
        metaData: NotificationMetaData,
    ) {
        // The action buttons themselves are added to the notification by the push module.
        setClickAction(metaData.notificationBuilder.mContext, remoteViews, viewId, payload, metaData)
    }

    /** Shows the summary text as the footer; the footer stays hidden when there is none. */
    fun setupFooter(remoteViews: RemoteViews, payload: TemplateWidgetData, pushPayload: NotificationPayload) {
        val summary = (payload.texts.summary as? CharSequence)?.takeIf { it.isNotBlank() }
            ?: pushPayload.text.summary.takeIf { it.isNotBlank() }
            ?: return
        remoteViews.setTextViewText(R.id.moeTemplateFooter, format(summary, payload.textFormat))
        remoteViews.setViewVisibility(R.id.moeTemplateFooter, View.VISIBLE)
    }

    /**
     * Adds the template's [items] as lines under the message. Beside a banner image only the
     * first item is shown, so the text fits next to it.
     */
    fun setupSecondaryText(
        context: Context,
        metaData: NotificationMetaData,
        payload: TemplateWidgetData,
        remoteViews: RemoteViews,
        items: List<Any?>,
        hasBanner: Boolean,
    ) {
        val lines = items.mapNotNull { (it as? CharSequence)?.toString()?.takeIf { line -> line.isNotBlank() } }
        if (lines.isEmpty()) return
        val shown = if (hasBanner) lines.take(1) else lines
        val message = (payload.texts.message as? CharSequence)?.toString().orEmpty()
        val text = (listOf(message) + shown).filter { it.isNotEmpty() }.joinToString("\n")
        remoteViews.setTextViewText(R.id.moeExpandedTemplate, format(text, payload.textFormat))
    }

    companion object {

        /** Shows [header] in [viewId]; a blank header leaves the view as it is. */
        @JvmStatic
        fun setTitle(header: String?, remoteViews: RemoteViews, viewId: Int) {
            if (header.isNullOrBlank()) return
            remoteViews.setTextViewText(viewId, header)
        }

        /** Sets the title and the message, both at most [screenWidth] wide, in [textFormat]. */
        @JvmStatic
        fun setTexts(remoteViews: RemoteViews, texts: TemplateWidgetData.Texts, screenWidth: Int, textFormat: String?) {
            remoteViews.setTextViewText(R.id.moeTemplateTitle, format(texts.title.toString(), textFormat))
            remoteViews.setTextViewText(R.id.moeExpandedTemplate, format(texts.message.toString(), textFormat))
            remoteViews.setInt(R.id.moeTemplateTitle, "setMaxWidth", screenWidth)
            remoteViews.setInt(R.id.moeExpandedTemplate, "setMaxWidth", screenWidth)
        }

        /** A click on [viewId] opens the notification's click intent. */
        @JvmStatic
        fun setClickAction(
            context: Context,
            remoteViews: RemoteViews,
            viewId: Int,
            payload: TemplateWidgetData,
            metaData: NotificationMetaData,
        ) {
            val pendingIntent =
                ImageUtils.getPendingIntentActivity(context, ImageUtils.getUniqueNumber(), metaData.clickIntent)
            remoteViews.setOnClickPendingIntent(viewId, pendingIntent)
        }

        /** [text] as HTML when [textFormat] says so, else as it is. */
        private fun format(text: CharSequence, textFormat: String?): CharSequence =
            if (textFormat.equals("html", ignoreCase = true)) {
                Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_COMPACT)
            } else {
                text
            }
    }
}
