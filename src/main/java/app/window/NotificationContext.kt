package app.window

/** The plug-in bridge's push click listener; [tag] prefixes its log texts. */
open class NotificationContext(@JvmField val tag: String)
