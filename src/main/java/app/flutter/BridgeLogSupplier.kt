package app.flutter

import functions.Action

/** Log texts of [PluginBridge], chosen by [kind]. */
class BridgeLogSupplier(private val bridge: PluginBridge, private val kind: Int) : Action {

    override fun invoke(): Any? = when (kind) {
        3 -> "${bridge.tag} sendToDart() : could not send the action"
        else -> "${bridge.tag} : "
    }
}
