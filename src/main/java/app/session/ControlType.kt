package app.session

/** The media controls whose texts an in-app localises. */
enum class ControlType { MAXIMIZE, MINIMIZE }
