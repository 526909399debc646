package app.pushhelper

import android.content.Context
import app.model.SdkInstance
import app.push.BitmapCache

/** Rich-push housekeeping. */
object RichPushHelper {

    /** On logout: drops the images that rich templates cached in memory. */
    @JvmStatic
    fun clearRichPushState(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.print { "RichPush_RichPushHelper clearRichPushState() : " }
        synchronized(BitmapCache.bitmapCache) { BitmapCache.bitmapCache.clear() }
    }
}
