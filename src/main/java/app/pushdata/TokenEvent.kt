package app.pushdata

import plugin.base.event.PluginEvent

/** A new push token, as handed to token listeners; [appId] names the app it is sent to Dart for. */
data class TokenEvent(val token: String, val appId: String? = null) : PluginEvent()
