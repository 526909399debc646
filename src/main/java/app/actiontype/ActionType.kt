package app.actiontype

/**
 * What an in-app action does. The order is read by ordinal elsewhere (2 navigation, 7 custom
 * action), so new kinds go at the end.
 */
enum class ActionType {
    DISMISS,
    TRACK_DATA,
    NAVIGATE,
    SHARE,
    COPY_TEXT,
    CALL,
    SMS,
    CUSTOM_ACTION,
    CONDITION_ACTION,
    USER_INPUT,
    REQUEST_NOTIFICATION_PERMISSION,
    NAVIGATE_TO_NOTIFICATION_SETTINGS,
    RATING_CHANGE,
    SET_TEXT
}
