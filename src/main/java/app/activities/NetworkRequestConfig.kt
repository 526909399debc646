/*
 * Combines data-security, authorization and connection-caching settings into one serializable
 * network request configuration, with a factory for defaults.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * networkDataSecurityConfig is a var, so the security settings can be swapped after construction.
 */
@Serializable
@SerialName("com.moengage.core.config.NetworkRequestConfig")
data class NetworkRequestConfig(
    var networkDataSecurityConfig: NetworkDataSecurityConfig,
    val networkAuthorizationConfig: NetworkAuthorizationConfig,
    val shouldCacheConnection: Boolean
) {
    companion object {
        /**
         * Each call builds a fresh instance, so changing one result's security config never
         * touches another's.
         */
        fun defaultConfig(): NetworkRequestConfig {
            // Defaults: encryption off with both keys empty, JWT off, connection caching on.
            return NetworkRequestConfig(
                networkDataSecurityConfig = NetworkDataSecurityConfig(
                    isEncryptionEnabled = false,
                    encryptionEncodedDebugKey = "",
                    encryptionEncodedReleaseKey = ""
                ),
                NetworkAuthorizationConfig(isJwtEnabled = false),
                shouldCacheConnection = true
            )
        }
    }
}
