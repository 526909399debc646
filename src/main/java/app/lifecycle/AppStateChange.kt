package app.lifecycle

/** A change of the app's visibility that the app-state observers are told of. */
enum class AppStateChange { FOREGROUND, BACKGROUND }
