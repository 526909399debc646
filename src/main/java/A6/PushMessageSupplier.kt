package A6

import functions.Action

/** Log texts of the self-handled push flow, by [kind]. */
class PushMessageSupplier(private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        2 -> "SelfHandledDispatcher : self-handled push flow"
        else -> "SelfHandledDispatcher : $kind"
    }
}
