package app.richpush.templates

import android.content.Context
import app.images.CacheEntry
import app.model.SdkInstance
import app.notification.NotificationMetaData
import app.support.ImageUtils
import app.widget.template.Template
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Downloads the images of a campaign's [template] into the file cache, in parallel, so that the
 * template's views can show them.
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

    /** The cached image of [url] for this campaign, or null. */
    fun getImage(url: String) =
        cacheEntry.fileManager.getImage(metaData.pushPayload.campaignId, ImageUtils.hashString(url))
}
