package triggermodel

import org.json.JSONObject

/** A tracked event as the trigger evaluator matches it: its name and its attributes. */
class Event(@JvmField val name: String, @JvmField val attributes: JSONObject) {
    override fun toString(): String = "Event(name='$name', attributes=$attributes)"
}
