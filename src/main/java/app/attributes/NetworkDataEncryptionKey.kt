package app.attributes

/** The key with which a request body is encrypted, when encryption is on. */
class NetworkDataEncryptionKey(
    @JvmField val isEnabled: Boolean,
    @JvmField val key: String,
    @JvmField val version: String,
) {
    override fun toString(): String = "NetworkDataEncryptionKey(isEnabled=$isEnabled, version=$version)"

    companion object {
        /** Encryption off. */
        @JvmStatic
        fun disabled(): NetworkDataEncryptionKey = NetworkDataEncryptionKey(false, "", "")
    }
}
