/*
 * Serializable wrapper around the encryption settings, with a factory whose default has encryption
 * off.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.StorageSecurityConfig")
data class StorageSecurityConfig(
    val storageEncryptionConfig: StorageEncryptionConfig
) {

    companion object {
        /**
         * Lets Java callers invoke this on the class itself.
         */
        @JvmStatic
        fun defaultConfig(): StorageSecurityConfig {
            return StorageSecurityConfig(StorageEncryptionConfig(false))
        }
    }
}
