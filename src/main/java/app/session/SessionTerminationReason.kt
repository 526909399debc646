package app.session

/** Why a test in-app session ended. */
enum class SessionTerminationReason { SESSION_TIMEOUT, NEW_SESSION_STARTED, USER_LOGOUT }
