package app.plugin

import app.logger.Logger2
import app.logs.QuinaryLogMessageSupplier

/**
 * Loads the optional in-app module's handler by class name, once. When the module is not in the
 * app, [instance] is null and the loader logs so.
 */
object InAppManager {

    private const val HANDLER_CLASS = "app.inapp.InAppHandlerImpl"

    @JvmField
    val instance: AnalyticsPlugin? = loadInAppHandler()

    /** The same as [instance]: the module the core tells when a user's data is cleared or set up again. */
    @JvmStatic
    val plugin: AnalyticsPlugin? get() = instance

    private fun loadInAppHandler(): AnalyticsPlugin? = try {
        Class.forName(HANDLER_CLASS).getDeclaredConstructor().newInstance() as? AnalyticsPlugin
    } catch (t: Throwable) {
        Logger2.log(3, message = QuinaryLogMessageSupplier(5))
        null
    }
}
