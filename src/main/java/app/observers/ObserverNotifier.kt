/*
 * Fans out an observer event to every registered UserDataListener. The listener set is a
 * synchronized set, and iteration holds its lock, so additions and removals wait until a
 * notification finishes. A failing listener is logged and skipped, so the others still get the
 * event.
 */
package app.observers

import app.model.SdkInstance
import java.util.Collections

class ObserverNotifier(val sdkInstance: SdkInstance) {

    /**
     * Callers add and remove listeners directly on this set; a set keeps each listener once.
     */
    val observers: MutableSet<UserDataListener> =
        Collections.synchronizedSet(mutableSetOf<UserDataListener>())

    fun notifyObservers(event: ObserverEvent) {
        sdkInstance.logger.log { "ObserverNotifier notifyObservers() : $event" }

        try {
            // Iterating a synchronized set needs its own lock; without it a concurrent change
            // could throw ConcurrentModificationException.
            synchronized(observers) {
                for (observer in observers) {
                    try {
                        observer.onEvent(event)
                    } catch (t: Throwable) {
                        sdkInstance.logger.log(1, t) {
                            "ObserverNotifier notifyObservers() : Error occurred while notifying observer"
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) {
                "ObserverNotifier notifyObservers() : Error occurred while notifying observers"
            }
        }
    }
}
