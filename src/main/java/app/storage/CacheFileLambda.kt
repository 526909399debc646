package app.storage

import functions.Action

/** Log text of the plug-in's JSON parser, chosen by [kind]. */
class CacheFileLambda(private val target: Any?, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        6 -> "PluginBase_EntityParser parseEventData() : "
        else -> "PluginBase_EntityParser : "
    }
}
