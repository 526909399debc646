/*
 * Resolves an optional card handler once, when the object initializes, by reflectively
 * instantiating a named implementation class; any failure is logged and leaves the handler null.
 */
package G6

import app.logs.SecondaryLogMessageSupplier
import app.logger.Logger2

object CardHandlerProvider {
    // Null when the cards module is not on the classpath
    @JvmField
    val cardHandler: CardHandler?

    init {
        var handler: CardHandler? = null
        try {
            handler = Class.forName("com.moengage.cards.core.internal.CardHandlerImpl").newInstance() as CardHandler
        } catch (th: Throwable) {
            Logger2.Companion.log(3, null, null, SecondaryLogMessageSupplier(2), 6)
        }
        cardHandler = handler
    }
}
