package app.session

/** The two sizes a resizable nudge switches between. */
enum class DisplaySize { FULLSCREEN, MINIMISED }
