package app.bootstrap

import functions.Action

/**
 * Lazily builds the initialiser's failure message; [kind] selects it.
 */
class ExceptionLogTask(@JvmField val owner: SdkInitializer, @JvmField val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        2 -> "Core_InitialisationHandler initialiseSdk() : Failed to log the initialisation details"
        else -> "Core_InitialisationHandler initialiseSdk() : "
    }
}
