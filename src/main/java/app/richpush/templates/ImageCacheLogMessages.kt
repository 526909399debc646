package app.richpush.templates

import functions.Action

/** Log text: an image of the template starts downloading. */
class ImageDownloadStartMessage(private val manager: ImageCacheManager, private val url: String) : Action {
    override fun invoke(): Any? = "RichPush_6.1.0_ImageCacheManager downloadAndSaveFiles() : Downloading image, url - $url"
}

/** Log text: an image of the template is saved in the campaign's folder. */
class ImageCachedMessage(private val manager: ImageCacheManager, private val url: String) : Action {
    override fun invoke(): Any? = "RichPush_6.1.0_ImageCacheManager downloadAndSaveFiles() : Image cached, url - $url"
}

/** Log text: downloading or saving an image failed. */
class ImageDownloadErrorMessage(private val manager: ImageCacheManager) : Action {
    override fun invoke(): Any? = "RichPush_6.1.0_ImageCacheManager downloadAndSaveFiles() : "
}
