package app.storage

import functions.Action

/** Log text of the plug-in's JSON parser, chosen by [kind]. */
class LocationAttributesEmptyMessage(private val target: Any?, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        7 -> "PluginBase_EntityParser parseEventData() : Location attributes are empty."
        else -> "PluginBase_EntityParser : "
    }
}
