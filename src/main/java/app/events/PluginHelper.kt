package app.events

import app.flutter.EventEmitter
import app.logger.Logger2

/** The plug-in side's entry for Dart calls; it owns the emitter of events to Dart. */
internal class PluginHelper {

    /**
     * Sets the emitter of plug-in events and sends it, in order, the events that were queued
     * while there was none.
     */
    fun setEventEmitter(emitter: EventEmitter) {
        Logger2.log(message = PluginLogMessage.setEmitterMessage)
        synchronized(EventHandler.lock) {
            EventHandler.handler = emitter
            val pending = synchronized(EventHandler.pendingEvents) {
                ArrayList(EventHandler.pendingEvents).also { EventHandler.pendingEvents.clear() }
            }
            pending.forEach { emitter.emit(it) }
        }
    }
}
