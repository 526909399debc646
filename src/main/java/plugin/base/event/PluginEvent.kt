package plugin.base.event

/** An event that the plug-in sends to the Dart side (push click, in-app action, token...). */
abstract class PluginEvent
