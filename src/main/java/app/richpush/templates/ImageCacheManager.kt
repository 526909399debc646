package app.richpush.templates

import android.content.Context
import android.widget.RemoteViews
import app.images.CacheEntry
import app.model.SdkInstance
import app.notification.NotificationMetaData
import app.support.ImageUtils
import app.widget.template.Template
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The simple carousel of a campaign's [template]: downloads its images into the file cache, in
 * parallel, and shows them one after another.
 */
class ImageCacheManager(
    @JvmField val context: Context,
    @JvmField val template: Template,
    @JvmField val metaData: NotificationMetaData,
    @JvmField val sdkInstance: SdkInstance,
) {
    @JvmField
    val cacheEntry = CacheEntry(context, sdkInstance)

    /** Downloads and saves [urls]; gives how many were saved. Waits at most 10 seconds. */
    fun downloadAndSaveFiles(urls: List<String>): Int {
        val savedCount = IntArray(1)
        val executor = Executors.newFixedThreadPool(minOf(urls.size, 5).coerceAtLeast(1))
        for (url in urls) {
            executor.submit(MultiTaskRunnable(this, url, cacheEntry, savedCount, 0))
        }
        executor.shutdown()
        executor.awaitTermination(10, TimeUnit.SECONDS)
        return synchronized(savedCount) { savedCount[0] }
    }

    /**
     * Builds the expanded carousel: the default texts above the images that the expanded layout
     * lists ("images", URLs) and that could be saved. False without texts or saved images.
     */
    fun buildSimpleCarousel(): Boolean {
        try {
            sdkInstance.logger.log(message = DiagnosticMessage(this, 0))
            val texts = template.defaultText
            if (texts.title.isBlank() || texts.message.isBlank()) {
                sdkInstance.logger.log(1, message = BuildLogMessage(this, 0))
                return false
            }
            val images = (template.expandedTemplate?.config as? JSONObject)?.optJSONArray("images") ?: return false
            val urls = (0 until images.length()).map { images.getString(it) }
            if (downloadAndSaveFiles(urls) == 0) return false
            val views = RemoteViews(context.packageName, R.layout.layout_carousel_template)
            views.setTextViewText(R.id.moeTemplateTitle, texts.title)
            views.setTextViewText(R.id.moeExpandedTemplate, texts.message)
            for (image in urls.mapNotNull { getImage(it) }) {
                val card = RemoteViews(context.packageName, R.layout.layout_carousel_image)
                card.setImageViewBitmap(R.id.moeCarouselImage, image)
                views.addView(R.id.moeCarouselFlipper, card)
            }
            views.setOnClickPendingIntent(
                R.id.moeLayoutTemplate,
                ImageUtils.getPendingIntentActivity(context, ImageUtils.getUniqueNumber(), metaData.clickIntent),
            )
            metaData.viewState.remoteViews = views
            return true
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t, message = BuilderLogMessage(this, 0))
            return false
        }
    }

    /** The cached image of [url] for this campaign, or null. */
    fun getImage(url: String) =
        cacheEntry.fileManager.getImage(metaData.pushPayload.campaignId, ImageUtils.hashString(url))
}
