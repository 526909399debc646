package app.datastore

internal class ReadCorruptionCoroutine<T>(
    private val store: DataStoreHolder<T>,
    private val cachedVersion: Int,
) {
    suspend operator fun invoke(
        fail: Boolean,
    ): ReadResult<T> {
        val actual = store.readData()
        // A fresh version is read only when asked for; otherwise the known one is used
        val swap = if (fail) {
            store.coordinator.getVersion()
        } else {
            cachedVersion
        }
        // A null value hashes to 0, the same as a value whose hashCode is 0.
        return ReadResult(value = actual, hash = actual?.hashCode() ?: 0, transform = swap)
    }
}
