package app.flutter

import plugin.base.event.PluginEvent

/** Sends plug-in events (push, in-app, token) to the Dart side. */
interface EventEmitter {
    fun emit(event: PluginEvent)
}
