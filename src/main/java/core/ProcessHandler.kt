package core

import functions.Action

/** Log text: the data point that trackEvent is about to process. */
class ProcessHandler(private val dataPoint: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "Core_EventHandler trackEvent() : Data point: $dataPoint"
}
