package app.inapp.errors

/** The in-app model is in a state that the view code cannot handle. */
class IllegalStateError(message: String) : Exception(message)
