/*
 * Returns the store's state, waiting for readiness unless the state is already final. A readiness
 * failure becomes a ReadFailure with tries set to -1.
 */
package app.datastore

internal class ReadStateCoroutine(private val store: DataStoreHolder<Any?>) {
    suspend operator fun invoke(): DataState<Any?> {
        if (store.state.value is FinalState) {
            return store.state.value
        }
        try {
            store.awaitReady()
        } catch (untrackedInitialization: Throwable) {
            return ReadFailure(tries = -1, error = untrackedInitialization)
        }
        return DataStoreHolder.readUnchecked(store, false)
    }
}
