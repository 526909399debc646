package app.diagnostics

import functions.Action

/** Log text of the plug-in's JSON parser, chosen by [kind]. */
class GeneralAttributesErrorMessage(private val target: Any?, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        2 -> "PluginBase_EntityParser parseEventData() : Could not parse the general attributes."
        else -> "PluginBase_EntityParser : "
    }
}
