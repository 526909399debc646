package app.bootstrap

import app.defaults.FeatureFlags
import functions.Action

/**
 * Lazily builds an initialiser log message about the process-wide state; [kind] selects it.
 */
class GlobalLogTask(@JvmField val owner: SdkInitializer, @JvmField val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        1 -> "Core_InitialisationHandler initialiseSdk() : Platform: " + FeatureFlags.platformInfo
        else -> "Core_InitialisationHandler initialiseSdk() : "
    }
}
