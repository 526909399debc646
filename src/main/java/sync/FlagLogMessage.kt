package sync

import functions.Action

/** Log text of a switch being set: kind 1 is the user-deletion handler's enabled flag. */
class FlagLogMessage(@JvmField val kind: Int, @JvmField val flag: Boolean) : Action {
    override fun invoke(): Any? = when (kind) {
        1 -> "Core_UserDeletionHandler setEnabled() : enabled: $flag"
        else -> "Core_FeatureFlag : $flag"
    }
}
