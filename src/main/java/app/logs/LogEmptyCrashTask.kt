package app.logs

import functions.Action

/** Log texts of a few SDK parts, picked by [kind]. */
class LogEmptyCrashTask(private val owner: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "Core_StateNotifier notifyObservers() : "
        20 -> "Core_UserDeletionHandler requestUserDeletion() : Requesting user deletion"
        26 -> "Core_SdkInitializer initialise() : Initialising the SDK instance"
        else -> "Core_SdkInitializer : "
    }
}
