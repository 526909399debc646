package app.messages

import functions.Action

/** Log text of the plug-in's JSON parser, chosen by [kind]. */
class GeneralAttributesEmptyMessage(private val target: Any?, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        6 -> "PluginBase_EntityParser parseEventData() : General attributes are empty."
        else -> "PluginBase_EntityParser : "
    }
}
