package app.attributes

/**
 * The payload-encryption key of a request: [key] is the Base64 form of the AES key, [version]
 * the key version the server knows it by.
 */
class NetworkDataEncryptionKey(
    @JvmField val isEnabled: Boolean,
    @JvmField val key: String,
    @JvmField val version: String,
) {
    companion object {
        /** Encryption off, no key. */
        @JvmStatic
        fun disabled(): NetworkDataEncryptionKey = NetworkDataEncryptionKey(false, "", "")
    }
}
