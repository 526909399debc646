package app.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.model.SdkInstance
import java.io.File
import java.io.FileOutputStream

/**
 * The file cache of rich-push images of one instance: images are kept as files in one folder per
 * campaign under the app's files dir, so a template can be rebuilt without downloading them again.
 */
class CacheEntry(context: Context, @JvmField val sdkInstance: SdkInstance) {

    @JvmField
    val fileManager = FileManager(File(context.filesDir, "rich_push_images/${sdkInstance.instanceMeta.instanceId}"))

    /** Reads and writes the image files under [root]. */
    class FileManager(private val root: File) {

        /** Writes [bitmap] as a PNG file [fileName] in [directory]. */
        fun saveImageFile(directory: String, fileName: String, bitmap: Bitmap) {
            val folder = File(root, directory)
            if (!folder.exists()) folder.mkdirs()
            FileOutputStream(File(folder, fileName)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }

        fun fileExists(directory: String, fileName: String): Boolean = File(File(root, directory), fileName).exists()

        /** The cached image, or null when none is stored. */
        fun getImage(directory: String, fileName: String): Bitmap? {
            val file = File(File(root, directory), fileName)
            return if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null
        }

        /** Deletes the folder of [directory] with its files. */
        fun deleteFolder(directory: String) {
            File(root, directory).deleteRecursively()
        }
    }
}
