package app.module

import app.logger.Logger2
import app.logs.StartupValueSupplier

/**
 * Loads the optional inbox module's handler by class name, once. When the module is not in the
 * app, [handler] is null and the loader logs so.
 */
object InboxManager {

    private const val HANDLER_CLASS = "app.inbox.InboxHandlerImpl"

    @JvmField
    val handler: ModuleHandler? = loadInboxHandler()

    private fun loadInboxHandler(): ModuleHandler? = try {
        Class.forName(HANDLER_CLASS).getDeclaredConstructor().newInstance() as? ModuleHandler
    } catch (t: Throwable) {
        Logger2.log(3, message = StartupValueSupplier(11))
        null
    }
}
