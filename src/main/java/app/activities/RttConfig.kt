/*
 * Serializable single flag toggling background sync, with a fixed serial name.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.RttConfig")
data class RttConfig(val isBackgroundSyncEnabled: Boolean)
