package app.model

/**
 * What the device holds of the current user: the unique id the app set (null before one is set)
 * and the id the SDK generated for the device.
 */
data class StorageProvider(
    @JvmField val uniqueId: String?,
    @JvmField val deviceId: String?
)
