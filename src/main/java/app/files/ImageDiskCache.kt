package app.files

import android.content.Context
import app.model.SdkInstance
import java.io.File

/** The folder where an instance keeps downloaded images: files/images/<instance id>. */
class ImageDiskCache(context: Context, sdkInstance: SdkInstance) {

    @JvmField
    val tag = "Core_ImageDiskCache"

    /** The folder's name relative to the app's files folder. */
    @JvmField
    val directory: String = "images/" + sdkInstance.instanceMeta.instanceId

    @JvmField
    val baseFolder = File(context.filesDir, directory)

    val basePath: String get() = baseFolder.absolutePath

    companion object {
        /** Deletes [folder] with everything in it. */
        @JvmStatic
        fun deleteFolder(folder: File) {
            folder.deleteRecursively()
        }
    }
}
