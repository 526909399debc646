package attributes

import functions.Action

/** Log text: an attribute is about to be tracked. */
class TrackerLog(private val tracker: Any, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_AttributeTracker track() : Tracking attribute"
}
