package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No field has a default, so decoded input must supply both encoded keys.
 */
@Serializable
@SerialName("com.moengage.core.config.NetworkDataSecurityConfig")
data class NetworkDataSecurityConfig(
    val isEncryptionEnabled: Boolean,
    val encryptionEncodedDebugKey: String,
    val encryptionEncodedReleaseKey: String
)
