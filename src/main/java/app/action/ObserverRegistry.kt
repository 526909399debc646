/*
 * Keeps RequestContext observers in a synchronized LinkedHashSet and passes each ActionData to
 * every one of them in the order they were added. Adding an observer twice keeps one entry at its
 * first position. An observer that throws is logged, and the rest are still told.
 */
package app.action

import app.model.SdkInstance
import app.logging.LoggingLevel
import java.util.Collections
import java.util.LinkedHashSet

class ObserverRegistry(val sdkInstance: SdkInstance) {
    private val observers: MutableSet<RequestContext> = Collections.synchronizedSet(LinkedHashSet<RequestContext>())

    /** [observer] is told of each update from now on, after the ones added before it. */
    fun addObserver(observer: RequestContext) {
        observers.add(observer)
    }

    /**
     * This function will notify observers whenever there is an update.
     * */
    fun notifyObservers(actionData: ActionData) {
        try {
            sdkInstance.logger.log(message = { "${observers.size} observers running for $actionData." })
            // Iterating a synchronized set needs its lock held by hand, because the wrapper locks
            // only single calls such as add and size. An addObserver from another thread waits
            // until this pass ends.
            synchronized(observers) {
                observers.forEach {
                    try {
                        it.onChanged(actionData)
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(
                            level = LoggingLevel.ERROR,
                            throwable = e,
                            message = { "Error while notifying an observer" }
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(
                level = LoggingLevel.ERROR,
                throwable = e,
                message = { "Error while notifying observers" })
        }
    }

}
