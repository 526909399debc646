/*
 * Returns a log text picked by kind when invoked; any kind not listed gets the bare initialisation
 * prefix.
 */
package app.logs

import functions.Action

/**
 * Lazily builds a log message for [owner]; [kind] selects the message.
 */
class LogEmptyCrashTask(@JvmField val owner: Any?, @JvmField val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        1 -> "Core_SdkStateObserverRegistry notifyObservers() : "
        20 -> "Core_UserDeletionHandler requestUserDeletion() : Deleting user data on the server"
        // The thread name is read when invoke runs, so it names whichever thread builds the
        // message.
        26 -> "Core_InitialisationHandler initialiseSdk() : Initialisation queued from thread: " +
            Thread.currentThread().name
        else -> "Core_InitialisationHandler initialiseSdk() : "
    }
}
