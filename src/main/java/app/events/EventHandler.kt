/*
 * Single global route from native code to Dart: dispatchEvent emits through handler when one is
 * set and otherwise appends the event to pendingEvents.
 */
package app.events

import app.flutter.EventEmitter
import app.pluginlog.LogContext
import java.util.Collections
import plugin.base.event.PluginEvent

internal object EventHandler {

    private val logTag: String = "EventHandler"
    val lock: Any = Any()

    var handler: EventEmitter? = null
    val pendingEvents: MutableList<PluginEvent> = Collections.synchronizedList(mutableListOf())

    // Events are queued until an emitter has been set.
    fun dispatchEvent(event: PluginEvent) {
        // The null check and the add run under one lock, so they cannot interleave with other code
        // holding the same lock.
        synchronized(lock) {
            if (handler == null) {
                LogContext.logger().log { "$logTag queueOrSendEvent(): Adding " }
                pendingEvents.add(event)
            } else {
                handler?.emit(event)
            }
        }
    }
}
