package app.storage

import functions.Action

/** Log text of the plug-in's JSON parser, chosen by [kind]. */
class DateTimeAttributesEmptyMessage(private val target: Any?, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        4 -> "PluginBase_EntityParser parseEventData() : Date time attributes are empty."
        else -> "PluginBase_EntityParser : "
    }
}
