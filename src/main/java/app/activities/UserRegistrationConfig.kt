/*
 * Serializable single flag for enabling user registration, with a fixed serial name.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.UserRegistrationConfig")
data class UserRegistrationConfig(val isRegistrationEnabled: Boolean)
