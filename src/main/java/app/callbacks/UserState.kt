package app.callbacks

/** The user-state changes that the SDK reports to [UserStateListener]s. */
enum class UserState {
    USER_DELETED,
    LOGOUT_STARTED,
    LOGOUT_COMPLETED,
    USER_IDENTITY_SET,
    USER_IDENTITY_UPDATED,
}
