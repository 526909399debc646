package app.state

/** Whether data tracking is on; remote logging follows it (ENABLED turns it on, DISABLED off). */
enum class TrackingState {
    ENABLED,
    DISABLED
}
