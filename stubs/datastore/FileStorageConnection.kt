// Stand-in for DataStore's file connection (internal in the library) under a plain package: one
// open file with its serializer and coordinator; [onClose] runs when it is closed.
package datastore

import java.io.File

class FileStorageConnection<T>(
    @JvmField val file: File,
    @JvmField val serializer: Any?,
    @JvmField val coordinator: Any?,
    private val onClose: () -> Unit,
) {
    fun close() = onClose()
}
