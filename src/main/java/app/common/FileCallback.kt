package app.common

import datastore.FileStorage
import java.io.File

/** Run when a store's file connection closes: the file is no longer held by an active store. */
class FileCallback(private val file: File, private val kind: Int) : () -> Unit {
    override fun invoke() {
        synchronized(FileStorage.activeFilesLock) {
            FileStorage.activeFiles.remove(file.absolutePath)
        }
    }
}
