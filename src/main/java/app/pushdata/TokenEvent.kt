package app.pushdata

/** A new push token, as handed to token listeners. */
data class TokenEvent(val token: String) : plugin.base.event.PluginEvent()
