package app.logs

import functions.Action

/** Log detail: the attribute being tracked. */
class AttributeLog(private val attribute: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Attribute: $attribute"
}
