/*
 * Evicts bitmaps by key from the cache map; blank keys and removal errors are only logged, never
 * thrown.
 */
package app.push

import android.graphics.Bitmap
import app.model.SdkInstance

class BitmapCache(val sdkInstance: SdkInstance) {

    fun removeBitmap(key: String) {
        if (key.isBlank()) {
            sdkInstance.logger.log { "PushProcessor: removeBitmap() : Cache key is empty" }
            return
        }

        try {
            bitmapCache.remove(key)
            sdkInstance.logger.log { "PushProcessor: removeBitmap() : Bitmap removed from memory. Key: $key" }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e) {
                "PushProcessor: removeBitmap() : "
            }
        }
    }

    /**
     * The map sits in the companion object, so every BitmapCache instance reads and changes the
     * same entries.
     */
    companion object {
        @JvmField
        val bitmapCache: HashMap<String, Bitmap> = HashMap()
    }
}
