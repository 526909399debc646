package app.lifecycle

import functions.Action

/** Log text: a view is about to receive the screen-reader focus. */
class LifecycleLogMessageSupplier(private val value: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_ViewEngineUtils requestFocus() : $value"
}
