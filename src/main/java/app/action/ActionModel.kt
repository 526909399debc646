package app.action

/** What an action notification to the instance's observers is about. */
enum class ActionModel { EVENT_TRACKED }
