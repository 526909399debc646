package app.session

/**
 * The outcome of checking whether an in-app campaign can be shown now. [SUCCESS] (ordinal 8)
 * selects the campaign; [CAMPAIGN_PURPOSE_SERVED] (ordinal 10) drops it for good. The order is
 * read by ordinal: keep it.
 */
enum class TriggerReason {
    GLOBAL_DELAY,
    EXPIRY,
    INVALID_SCREEN,
    INVALID_CONTEXT,
    ORIENTATION_NOT_SUPPORTED,
    MAX_COUNT,
    MIN_DELAY,
    PERSISTENT,
    SUCCESS,
    BLOCKED_ON_SCREEN,
    CAMPAIGN_PURPOSE_SERVED,
    TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED,
    TRIGGERED_CONDITION_USER_NOT_ON_APP,
}
