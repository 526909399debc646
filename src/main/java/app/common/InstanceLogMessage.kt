package app.common

import app.images.CacheEntry
import functions.Action

/** Log text: an image file could not be named, so it was not cached. */
class InstanceLogMessage(private val cacheEntry: CacheEntry, private val kind: Int) : Action {
    override fun invoke(): Any? =
        "RichPush_6.1.0_ImageManager saveImage() : Could not hash the image url, image not saved."
}
