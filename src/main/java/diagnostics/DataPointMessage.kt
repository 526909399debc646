package diagnostics

import functions.Action

/** Log text: observers are told of a tracked event. */
class DataPointMessage(private val dataPoint: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler processEvent() : Will notify observers of the tracked event: $dataPoint"
}
