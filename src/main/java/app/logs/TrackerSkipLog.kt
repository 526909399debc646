package app.logs

import functions.Action

/** Log text: an attribute value of an unsupported type is dropped. */
class TrackerSkipLog(private val tracker: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AttributeTracker track() : Not a supported data type, attribute will not be tracked."
}
