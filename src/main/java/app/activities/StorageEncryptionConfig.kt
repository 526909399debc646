/*
 * Serializable single flag turning storage encryption on or off, with a fixed serial name.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.StorageEncryptionConfig")
data class StorageEncryptionConfig(val isEncryptionEnabled: Boolean)
