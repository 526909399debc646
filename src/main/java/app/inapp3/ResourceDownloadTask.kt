/*
 * Downloads one resource file of an HTML in-app into a disk cache under the "html" folder of the
 * given base directory, unless the file is already cached. It is one of a batch of tasks that
 * share a counter array and a latch. A run adds one to successCounter[0] when the file ends up
 * present, and counts the latch down once whatever happened, so a waiter can compare the count
 * with the batch size.
 */
package app.inapp3

import java.net.URL
import java.util.concurrent.CountDownLatch

class ResourceDownloadTask(
    val downloader: InAppFileManager, val htmlResourceDir: String,
    val resPath: String, val resUrl: String,
    val successCounter: IntArray, val completionLatch: CountDownLatch
) : Runnable {
    override fun run() {
        val manager = downloader
        val baseDir = htmlResourceDir
        val path = resPath
        val url = resUrl
        val cache = manager.diskCache
        val sdkInstance = manager.sdkInstance
        var saved = false
        try {
            // A path with a ".." segment, split on either slash, throws here; the catch below logs
            // it and the file counts as not saved.
            require(path.split('/', '\\').none { it == ".." }) { "Invalid resource path: $path" }
            // Only '/' separates the folder from the name, so a backslash stays in the file name.
            val slashIndex = path.lastIndexOf("/")
            val name = path.substring(slashIndex + 1)
            // For example, "css/main.css" gives name "main.css" and dir "<baseDir>/html/css/"; a
            // bare file name goes to "<baseDir>/html/".
            var dir = path.substring(0, slashIndex + 1)
            dir = "$baseDir/html/$dir"
            if (cache.isCached(dir, name)) {
                sdkInstance.logger.log { "InApp_InAppFileManager downloadResourceFiles() : Resource file already Exists: $path" }
                saved = true
            } else {
                val input = URL(url).openStream()
                try {
                    val result = cache.save(dir, name, input)
                    // A null result from the cache's save counts as a failed download.
                    saved = result != null
                    sdkInstance.logger.log { "InApp_InAppFileManager downloadResourceFiles() : Download Result: $saved Resource file name: $path Download Link: $url" }
                } finally {
                    input.close()
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "InApp_InAppFileManager downloadResourceFiles() : " }
            saved = false
        }
        if (saved) {
            successCounter[0] += 1
        }
        // This runs after the Throwable catch, so the latch is counted down on failure too.
        completionLatch.countDown()
    }
}
