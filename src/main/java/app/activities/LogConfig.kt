/*
 * Serializable logging settings; when a key is absent, level falls back to 3 and release-build
 * logging to off.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.LogConfig")
data class LogConfig(
    @SerialName("level")
    val level: Int = 3,
    @SerialName("isEnabledForReleaseBuild")
    val isEnabledForReleaseBuild: Boolean = false
)
