/*
 * Bundles push settings into one serializable value: the token retry interval, notification
 * settings, and FCM and push kit settings.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Nested configs are encoded inside this one, so each must itself be serializable.
 */
@Serializable
@SerialName("com.moengage.core.config.PushConfig")
data class PushConfig(
    val tokenRetryInterval: Long,
    val meta: NotificationConfig,
    val fcm: FcmConfig,
    val pushKit: PushKitConfig
) {
    companion object {
        /**
         * Builds a new default instance on every call, so callers can't share mutable state
         * through it.
         */
        fun defaultConfig(): PushConfig {
            // Defaults: a retry interval of 20, icons and color set to -1, multiple drawer
            // notifications and direct heads-up posting off, back stack building and large icon
            // display on, FcmConfig built with true and PushKitConfig with false.
            return PushConfig(
                20L,
                NotificationConfig(
                    smallIcon = -1,
                    largeIcon = -1,
                    notificationColor = -1,
                    isMultipleNotificationInDrawerEnabled = false,
                    isBuildingBackStackEnabled = true,
                    isLargeIconDisplayEnabled = true,
                    isDirectPostingForHeadsUpEnabled = false
                ),
                FcmConfig(true),
                PushKitConfig(false)
            )
        }
    }
}
