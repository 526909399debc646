package app.push

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import app.model.SdkInstance
import app.notification.NotificationPayload
import text.content.TextContent
import java.net.URL

/**
 * What the steps that build one notification share: the [context], the parsed campaign
 * ([payload]), its texts and the instance; and the styles they apply to a builder.
 */
class NotificationBuildContext(
    @JvmField val context: Context,
    @JvmField val payload: NotificationPayload,
    @JvmField val sdkInstance: SdkInstance,
) {
    @JvmField
    val textContent: TextContent = payload.text

    /** Settings every notification of the SDK gets: auto-cancel (unless sticky) and large icon. */
    fun applyCommonProperties(builder: NotificationCompat.Builder) {
        builder.setAutoCancel(!payload.addOnFeatures.isSticky)
        val meta = sdkInstance.initConfig.push.meta
        if (meta.isLargeIconDisplayEnabled && meta.largeIcon != -1) {
            BitmapFactory.decodeResource(context.resources, meta.largeIcon)?.let { builder.setLargeIcon(it) }
        }
    }

    /** Expandable text: the whole message, with title and summary. */
    fun applyTextStyle(builder: NotificationCompat.Builder) {
        val style = NotificationCompat.BigTextStyle()
            .setBigContentTitle(textContent.title)
            .bigText(textContent.message)
        if (textContent.summary.isNotBlank()) style.setSummaryText(textContent.summary)
        builder.setStyle(style)
    }

    /**
     * The campaign's image as a big picture; the text style when the image cannot be loaded.
     * Downloaded images stay in [BitmapCache] under the campaign's image cache id until the
     * show pass ends.
     */
    fun applyImageStyle(builder: NotificationCompat.Builder) {
        val url = payload.imageUrl ?: payload.mediaUrl
        val image = if (url.isNullOrBlank()) null else loadImage(url)
        if (image == null) {
            sdkInstance.logger.print(2) { "NotificationBuildContext applyImageStyle() : No image, using text style." }
            applyTextStyle(builder)
            return
        }
        payload.image = image
        val style = NotificationCompat.BigPictureStyle()
            .bigPicture(image)
            .setBigContentTitle(textContent.title)
            .setSummaryText(if (textContent.summary.isNotBlank()) textContent.summary else textContent.message)
        builder.setStyle(style)
    }

    private fun loadImage(url: String): Bitmap? {
        val key = (payload.addOnFeatures.imageCacheId ?: payload.campaignId) + url
        synchronized(BitmapCache.bitmapCache) { BitmapCache.bitmapCache[key] }?.let { return it }
        return try {
            val bitmap = URL(url).openStream().use { BitmapFactory.decodeStream(it) } ?: return null
            synchronized(BitmapCache.bitmapCache) { BitmapCache.bitmapCache[key] = bitmap }
            bitmap
        } catch (t: Throwable) {
            sdkInstance.logger.print(1, t) { "NotificationBuildContext loadImage() : " }
            null
        }
    }
}
