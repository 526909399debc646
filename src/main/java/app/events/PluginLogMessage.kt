/*
 * Lazy log text chosen by a private kind code. The constructor is private, so the four companion
 * instances are the only ones. invoke builds the string only when a logger calls it.
 */
package app.events

internal class PluginLogMessage private constructor(private val kind: Int) : () -> String {

    /**
     * Kind 3, and any other value, falls to the else text.
     */
    override fun invoke(): String = when (kind) {
        0    -> " setEventEmitter(): "
        1    -> "MoEPluginBase_5.1.1__PluginHelper getSelfHandledInApps(): Payload is blank."
        2    -> "MoEPluginBase_5.1.1__PluginHelper initialise() Payload empty."
        else -> "MoEPluginBase_5.1.1__PluginHelper passPushToken() : "
    }

    companion object {
        val setEmitterMessage = PluginLogMessage(0)
        val selfHandledBlankMessage = PluginLogMessage(1)
        val initialiseEmptyMessage = PluginLogMessage(2)
        val passPushTokenMessage = PluginLogMessage(3)
    }
}
