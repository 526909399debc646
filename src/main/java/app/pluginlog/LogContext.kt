package app.pluginlog

import app.logger.Logger2

/** Holds the logger of the plug-in bridge. */
object LogContext {
    private val logger = Logger2("PluginBase")

    @JvmStatic
    fun logger(): Logger2 = logger
}
