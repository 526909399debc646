package app.lifecycle

/** Whether the app is in the foreground or the background; observers are told on each change. */
enum class AppLifecycleState {
    FOREGROUND,
    BACKGROUND
}
