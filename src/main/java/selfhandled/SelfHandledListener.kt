package selfhandled

/** Receives the self-handled in-app campaign found for the app, or null when there is none. */
fun interface SelfHandledListener {
    fun onSelfHandledAvailable(data: Any?)
}
