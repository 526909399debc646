package app.attributes

import functions.Action

/** Log text: one tracked attribute value. */
class AttributeUpdateMessage(private val tracker: Any, private val key: String, private val value: Any?) : Action {
    override fun invoke(): Any? = "Core_AttributeTracker update() : $key = $value"
}
