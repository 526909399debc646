// Stand-in for DataStore's file storage (its members are internal in the library) under a plain
// package: the file producer, the serializer, the coordinator factory and the registry of files
// that active stores hold.
package datastore

import java.io.File

class FileStorage<T>(
    @JvmField val serializer: Any?,
    @JvmField val coordinatorProducer: (File) -> Any?,
    @JvmField val produceFile: () -> File,
) {
    companion object {
        /** Canonical paths of the files that active stores hold. */
        @JvmField
        val activeFiles: MutableSet<String> = mutableSetOf()

        @JvmField
        val activeFilesLock = Any()
    }
}
