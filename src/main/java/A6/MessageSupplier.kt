package A6

import functions.Action

/** Log texts of the self-handled in-app flow, by [kind]. */
class MessageSupplier(private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        4 -> "SelfHandledDispatcher : self-handled in-app flow"
        else -> "SelfHandledDispatcher : $kind"
    }
}
