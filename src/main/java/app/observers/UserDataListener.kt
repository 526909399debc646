package app.observers

/** Receives the user-data events of one SDK instance. */
interface UserDataListener {
    fun onEvent(event: ObserverEvent)
}
