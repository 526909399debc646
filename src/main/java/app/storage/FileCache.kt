package app.storage

import android.content.Context
import app.model.SdkInstance
import java.io.File
import java.io.InputStream

/**
 * Files the in-app module keeps for an instance, under files/inapp/<instance id>: one folder per
 * campaign, read back by "<folder>/<file name>".
 */
class FileCache(context: Context, private val sdkInstance: SdkInstance) {

    private val baseDir = File(context.filesDir, "inapp/" + sdkInstance.instanceMeta.instanceId)

    /** Writes [stream] to <folder>/<fileName>, replacing what was there; the file, or null on failure. */
    fun save(folder: String, fileName: String, stream: InputStream): File? {
        return try {
            val file = File(File(baseDir, folder), fileName)
            file.parentFile?.mkdirs()
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
            file
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_FileCache save() : $folder/$fileName" }
            null
        }
    }

    /** Whether <folder>/<fileName> (a file or a folder) is already kept. */
    fun isCached(folder: String, fileName: String): Boolean = File(File(baseDir, folder), fileName).exists()

    /** The file URI of [path] (relative to the cache), e.g. for a page to load its assets from. */
    fun uriOf(path: String): String = File(baseDir, path).toURI().toString()

    /** The text of the file at [path] (relative to the cache), or [defaultValue] when it is not there. */
    fun get(path: String, defaultValue: String): String {
        val file = File(baseDir, path)
        return try {
            if (file.isFile) file.readText() else defaultValue
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_FileCache get() : $path" }
            defaultValue
        }
    }

    companion object {
        /** The file name of the page kept in a folder. */
        const val PAGE = "index.html"
    }
}
