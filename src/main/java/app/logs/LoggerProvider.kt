package app.logs

import app.logger.Logger2
import functions.Action

/** Supplies a logger when first asked; [kind] picks which. Kind 2: a logger for the SDK as a whole. */
class LoggerProvider(@JvmField val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        2 -> Logger2()
        else -> Logger2(Logger2.TAG)
    }
}
