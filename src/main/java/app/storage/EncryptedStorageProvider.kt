package app.storage

import app.logger.Logger2

/**
 * Provides access to the [EncryptedStorageHandler] instance, if its implementation can be loaded.
 */
object EncryptedStorageProvider {
    /**
     * Stays null when the implementation class is missing or cannot be instantiated, so callers
     * must handle null.
     */
    var storageHandler: EncryptedStorageHandler? = null
        private set

    init {
        // The implementation is looked up by name; a failure is only logged.
        try {
            val klass = Class.forName("com.moengage.core.storage.encrypted.internal.EncryptedStorageHandlerImpl")
            storageHandler = klass.newInstance() as EncryptedStorageHandler
        } catch (e: Throwable) {
            // Every Throwable is caught, so object initialisation never fails here.
            Logger2.print(3) { "App_EncryptedStorageProvider: " }
        }
    }

    /** Prefix of this loader's log texts. */
    const val tag = "App_EncryptedStorageProvider"
}
