package app.session

/** The display state of a campaign that is stored after it was shown. */
enum class DisplayState { SHOWN }
