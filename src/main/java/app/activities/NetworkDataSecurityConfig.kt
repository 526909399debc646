/*
 * Carries the network encryption switch and the encoded debug and release keys, serialized under a
 * fixed name.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only the three constructor values are encoded; encryptionEnabled is transient and recomputed
 * from isEncryptionEnabled each time an instance is built or decoded.
 */
@Serializable
@SerialName("com.moengage.core.config.NetworkDataSecurityConfig")
data class NetworkDataSecurityConfig(
    val isEncryptionEnabled: Boolean,
    @JvmField
    val encryptionEncodedDebugKey: String,
    @JvmField
    val encryptionEncodedReleaseKey: String
)
{
    /** Whether request bodies are encrypted, as Java callers read it. */
    @Transient
    @JvmField
    val encryptionEnabled: Boolean = isEncryptionEnabled
}
