/*
 * Serializable single flag for enabling registration, with a fixed serial name.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.PushKitConfig")
data class PushKitConfig(val isRegistrationEnabled: Boolean)
