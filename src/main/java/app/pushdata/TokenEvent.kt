package app.pushdata

/** A new push token, as handed to token listeners; [appId] names the app it is sent to Dart for. */
data class TokenEvent(val token: String, val appId: String? = null) : plugin.base.event.PluginEvent()
