/*
 * Groups notification settings: small icon, large icon and color as integers, plus four behavior
 * switches for the drawer, back stack, large icon and heads-up posting.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field is read-only, so a changed setting needs a new instance, such as one made with
 * copy().
 */
@Serializable
@SerialName("com.moengage.core.config.NotificationConfig")
data class NotificationConfig(
    val smallIcon: Int,
    val largeIcon: Int,
    val notificationColor: Int,
    val isMultipleNotificationInDrawerEnabled: Boolean,
    val isBuildingBackStackEnabled: Boolean,
    val isLargeIconDisplayEnabled: Boolean,
    val isDirectPostingForHeadsUpEnabled: Boolean
)
