package app.views

import functions.Action

/** Log text: the screen-reader focus was requested on a view. */
class ViewLogMessageSupplier(private val view: Any?, private val kind: Int) : Action {
    override fun invoke(): Any? = "InApp_9.3.0_ViewEngineUtils requestFocus() : focus requested on $view"
}
