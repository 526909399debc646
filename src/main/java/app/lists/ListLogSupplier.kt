package app.lists

import functions.Action

/** Log text naming a list of in-app actions ([list]); [id] picks the text. */
class ListLogSupplier(@JvmField val list: List<*>?, @JvmField val id: Int) : Action {
    override fun invoke(): Any = when (id) {
        11 -> "InApp_9.3.0_ViewEngineUtils onClick() : Will try to execute actions: $list"
        else -> "InApp_9.3.0_ViewEngineUtils : actions: $list"
    }
}
