package inbox

import app.logger.Logger2

/** Holds the logger of the inbox part of the plug-in bridge. */
object InboxLogger {
    private val logger = Logger2("InboxPlugin")

    @JvmStatic
    fun get(): Logger2 = logger
}
