package core

import functions.Action

/** Log text of the database adapter ([owner]); [kind] 22: a delete failed. */
class DbErrorMessage(private val owner: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = when (kind) {
        22 -> "Core_DbAdapter delete() : "
        else -> "Core_DbAdapter : "
    }
}
