/*
 * Serializable switch saying whether JWT authorization is turned on for network requests.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.NetworkAuthorizationConfig")
data class NetworkAuthorizationConfig(val isJwtEnabled: Boolean)
