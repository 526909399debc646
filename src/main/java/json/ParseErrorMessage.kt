package json

import functions.Action

/** Log text: a plug-in payload could not be decoded or answered. */
class ParseErrorMessage private constructor() : Action {
    override fun invoke(): Any? = "PluginBase_PluginHelper getUserAttributes() : "

    companion object {
        @JvmField
        val INSTANCE = ParseErrorMessage()
    }
}
