/*
 * Serializable holder for one flag that turns registration on or off.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.FcmConfig")
data class FcmConfig(
    @SerialName("isRegistrationEnabled")
    val isRegistrationEnabled: Boolean
)
