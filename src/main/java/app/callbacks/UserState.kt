package app.callbacks

/** A change of the user's state that user-state observers are told of. */
enum class UserState {
    USER_DELETED,
    LOGOUT_STARTED,
    LOGOUT_COMPLETED,
    USER_IDENTITY_SET,
    USER_IDENTITY_UPDATED,
}
