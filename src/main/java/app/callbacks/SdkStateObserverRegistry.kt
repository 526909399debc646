/*
 * Keeps a synchronized set of UserStateListener objects and passes each new UserStateData to all
 * of them, logging the update first. Because the set is public, callers add and remove listeners
 * directly.
 */
package app.callbacks

import app.logs.ActionLogSupplier
import app.logs.LogEmptyCrashTask
import app.model.SdkInstance
import java.util.Collections

class SdkStateObserverRegistry(val sdkInstance: SdkInstance) {
    val observers: MutableSet<UserStateListener> =
        Collections.synchronizedSet(mutableSetOf())

    fun notifyObservers(state: UserStateData) {
        sdkInstance.logger.log(
            message = LogMessageSupplierWithValue(
                0,
                this,
                state
            )
        )

        try {
            // Iterating a synchronizedSet needs a manual lock on the set itself. Without it, a
            // concurrent add or remove could throw ConcurrentModificationException mid-loop.
            synchronized(observers) {
                for (observer in observers) {
                    // A listener that throws is logged, and the loop continues so the remaining
                    // listeners still receive the state.
                    try {
                        observer.onStateUpdated(state)
                    } catch (e: Throwable) {
                        sdkInstance.logger.log(
                            1,
                            e,
                            message = ActionLogSupplier(
                                this@SdkStateObserverRegistry,
                                2
                            )
                        )
                    }
                }
            }
        } catch (e: Throwable) {
            sdkInstance.logger.log(1, e, message = LogEmptyCrashTask(this, 1))
        }
    }

}
