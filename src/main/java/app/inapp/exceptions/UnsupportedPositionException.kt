package app.inapp.exceptions

/** A nudge position that the view being built cannot be placed at. */
class UnsupportedPositionException(message: String) : Exception(message)
