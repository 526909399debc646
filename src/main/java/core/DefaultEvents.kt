package core

/**
 * Events that the SDK itself raises. The GDPR allow-list holds the ones still tracked for a user
 * who has opted out of data tracking: those needed to deliver and measure messages.
 */
object DefaultEvents {
    @JvmField
    val gdprWhitelist: Set<String> = setOf(
        "NOTIFICATION_RECEIVED_MOE",
        "NOTIFICATION_CLICKED_MOE",
        "NOTIFICATION_OFFLINE_MOE",
        "MOE_NOTIFICATION_SHOWN",
        "MOE_IN_APP_SHOWN",
        "MOE_IN_APP_CLICKED",
        "MOE_IN_APP_DISMISSED",
        "MOE_IN_APP_AUTO_DISMISS",
        "EVENT_ACTION_COUPON_CODE_COPY",
        "MOE_APP_EXIT",
    )
}
