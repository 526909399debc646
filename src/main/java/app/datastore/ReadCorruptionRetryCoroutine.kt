package app.datastore

import kotlin.jvm.internal.Ref

internal class ReadCorruptionRetryCoroutine<T>(
    private val valueRef: Ref.ObjectRef<T>,
    private val store: DataStoreHolder<T>,
    private val intRef: Ref.IntRef,
) {
    suspend operator fun invoke() {
        try {
            // The version is taken only after a successful read; on corruption valueRef keeps its
            // earlier value.
            valueRef.element = store.readData()
            intRef.element = store.coordinator.getVersion()
        } catch (error: CorruptionException) {
            // On corruption, write the last read value back and keep the resulting version
            intRef.element = store.writeData(valueRef.element, true)
        }
    }
}
