package inapplogs

import functions.Action

/**
 * Lazy log text of the in-app controller; [kind] picks the message.
 */
class InAppLogMessage(@JvmField val controller: Any?, @JvmField val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        12 -> "InApp_InAppController onAppOpen() : refresh failed"
        else -> "InApp_InAppController "
    }
}
