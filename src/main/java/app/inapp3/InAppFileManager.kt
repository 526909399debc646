package app.inapp3

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.model.SdkInstance
import app.storage.FileCache
import java.io.File
import java.net.URL
import java.util.concurrent.CountDownLatch

/**
 * The files of in-app campaigns: downloads images, GIFs and videos into a folder per campaign (under the
 * app's files, `inapp/<appId>/<campaignId>`), and deletes the files of HTML campaigns no longer active.
 * HTML campaigns keep their pages and assets in [diskCache], in their folder `<campaignId>/html`.
 */
class InAppFileManager(private val context: Context, @JvmField val sdkInstance: SdkInstance) {

    private val tag = "InApp_InAppFileManager"

    /** The file cache of HTML pages and their assets. */
    @JvmField
    val diskCache: FileCache = FileCache(context, sdkInstance)

    private val baseDir: File
        get() = File(context.filesDir, "inapp/" + sdkInstance.instanceMeta.instanceId)

    private fun fileFor(url: String, campaignId: String, extension: String): File {
        val name = Integer.toHexString(url.hashCode()) + extension
        return File(File(baseDir, campaignId), name)
    }

    /** Downloads [url] to [target] unless it is there already; the file, or null on failure. */
    private fun download(url: String, target: File): File? {
        if (target.exists() && target.length() > 0) return target
        return try {
            target.parentFile?.mkdirs()
            URL(url).openStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            target
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "$tag download() : $url" }
            target.delete()
            null
        }
    }

    /** The GIF at [url] for [campaignId], downloaded on first use; null when it cannot be had. */
    fun downloadGif(url: String, campaignId: String): File? = download(url, fileFor(url, campaignId, ".gif"))

    /** The video at [url] for [campaignId], downloaded on first use; null when it cannot be had. */
    fun getVideo(url: String, campaignId: String): File? = download(url, fileFor(url, campaignId, ".video"))

    /** The image file at [url] for [campaignId], downloaded on first use; null when it cannot be had. */
    fun downloadImageFile(url: String, campaignId: String): File? = download(url, fileFor(url, campaignId, ".img"))

    /** The image at [url] for [campaignId] as a bitmap, downloaded on first use; null when it cannot be had. */
    fun downloadImage(context: Context, url: String, campaignId: String): Bitmap? {
        val file = downloadImageFile(url, campaignId) ?: return null
        return BitmapFactory.decodeFile(file.absolutePath)
    }

    /**
     * Downloads the assets of the HTML campaign [campaignId] ([assets]: file path in the page →
     * URL) into its `html` folder, beside its page; whether all of them are there.
     */
    fun downloadResourceFiles(campaignId: String, assets: Map<String, String>): Boolean {
        val saved = IntArray(1)
        val latch = CountDownLatch(assets.size)
        for ((path, url) in assets) ResourceDownloadTask(this, campaignId, path, url, saved, latch).run()
        latch.await()
        return saved[0] == assets.size
    }

    /**
     * Deletes the files of the HTML campaigns (folders that hold an `html` page folder) that are
     * not in [activeCampaignIds]; the pages and assets of the active ones stay.
     */
    fun deleteInAppFiles(activeCampaignIds: Set<String>) {
        for (folder in baseDir.listFiles() ?: emptyArray()) {
            if (folder.name !in activeCampaignIds && File(folder, "html").exists()) {
                sdkInstance.logger.log { "$tag deleteInAppFiles() : deleting files of ${folder.name}" }
                folder.deleteRecursively()
            }
        }
    }
}
