package app.push

import app.model.SdkInstance

/**
 * Drops the images a campaign cached in memory while it was shown. Images are kept in
 * [BitmapCache.bitmapCache] under keys that start with the campaign's image cache id.
 */
class ImageCacheManager(private val sdkInstance: SdkInstance) {

    fun removeCachedImages(imageCacheId: String?) {
        if (imageCacheId == null || imageCacheId.isBlank()) return
        sdkInstance.logger.print { "ImageCacheManager removeCachedImages() : $imageCacheId" }
        val keys = synchronized(BitmapCache.bitmapCache) {
            BitmapCache.bitmapCache.keys.filter { it.startsWith(imageCacheId) }
        }
        val cache = BitmapCache(sdkInstance)
        for (key in keys) synchronized(BitmapCache.bitmapCache) { cache.removeBitmap(key) }
    }
}
