package app.session

/** A playback session that the player bridge holds and reports to its event listener. */
class Session
