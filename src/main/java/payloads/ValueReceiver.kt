package payloads

/** Takes a value that a task runner hands over on its own thread (the dispatcher's kind 4). */
fun interface ValueReceiver {
    fun accept(value: Any?)
}
