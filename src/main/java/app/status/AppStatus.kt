package app.status

/** How the app came to run this version: a first install, or an update from an older version. */
enum class AppStatus { INSTALL, UPDATE }
