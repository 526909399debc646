package app.datastore

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow

/** What a data store knows of its value: not read yet, read, failed to read, or closed for good. */
internal sealed class DataState<T>(@JvmField val version: Int)

/** The value has not been read yet. */
internal class UnreadState<T> : DataState<T>(-1)

/** One read of the stored value: the value, its hash code and the version it was read at. */
internal class ReadResult<T>(val value: T?, val hash: Int, val transform: Int) : DataState<T>(transform)

/** A read failed with [error]; [tries] is the version it failed at, or -1 before any. */
internal class ReadFailure<T>(val tries: Int, val error: Throwable) : DataState<T>(tries)

/** The store is closed; nothing will be read again. */
internal class FinalState<T>(val error: Throwable) : DataState<T>(Int.MAX_VALUE)

/** The stored value could not be read as a value (a corrupt file). */
internal class CorruptionException(message: String, cause: Throwable? = null) : java.io.IOException(message, cause)

/** Counts the writes to a store, so a read can tell whether the value changed since. */
internal class VersionCoordinator {
    private var version = 0

    suspend fun getVersion(): Int = synchronized(this) { version }

    fun incrementAndGetVersion(): Int = synchronized(this) { ++version }
}

/**
 * A store of one value of type [T]: [read] gives the stored value and [write] stores one; the
 * [state] holds what was last read. The store is ready once it was initialised ([markReady]).
 */
internal class DataStoreHolder<T>(
    private val read: suspend () -> T,
    private val write: suspend (T) -> Unit,
) {
    val coordinator = VersionCoordinator()
    val state = MutableStateFlow<DataState<T>>(UnreadState())
    private val ready = CompletableDeferred<Unit>()

    /** Marks the store initialised; a failed initialisation is passed as [error]. */
    fun markReady(error: Throwable? = null) {
        if (error == null) ready.complete(Unit) else ready.completeExceptionally(error)
    }

    /** Waits until the store is initialised; throws what its initialisation threw. */
    suspend fun awaitReady() {
        ready.await()
    }

    /** Reads the stored value; a value that cannot be read throws [CorruptionException]. */
    suspend fun readData(): T = read()

    /** Stores [value] and gives the new version; with [updateCache] the state shows the value. */
    suspend fun writeData(value: T, updateCache: Boolean): Int {
        write(value)
        val version = coordinator.incrementAndGetVersion()
        if (updateCache) state.value = ReadResult(value, value?.hashCode() ?: 0, version)
        return version
    }

    companion object {
        /** Reads the value without waiting for readiness and records the outcome as the state. */
        suspend fun <T> readUnchecked(store: DataStoreHolder<T>, requireLock: Boolean): DataState<T> {
            val version = store.coordinator.getVersion()
            val result: DataState<T> = try {
                val value = store.readData()
                ReadResult(value, value?.hashCode() ?: 0, version)
            } catch (t: Throwable) {
                ReadFailure(version, t)
            }
            store.state.value = result
            return result
        }
    }
}
