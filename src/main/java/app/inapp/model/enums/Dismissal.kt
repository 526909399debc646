package app.inapp.model.enums

/** How an in-app went away: by the user or by the SDK, or on its timer. */
enum class Dismissal {
    DISMISS,
    AUTO_DISMISS
}
