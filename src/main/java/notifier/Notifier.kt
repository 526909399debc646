package notifier

import app.model.SdkInstance
import bus.BusEvent
import bus.BusEventType
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/** The event bus of each SDK instance, by app id. */
object Notifier {

    /** Delivers posted events to the listeners registered for their type. */
    class EventBus(private val sdkInstance: SdkInstance) {

        private val listeners = ConcurrentHashMap<BusEventType, CopyOnWriteArraySet<(BusEvent) -> Unit>>()

        fun subscribe(type: BusEventType, listener: (BusEvent) -> Unit) {
            listeners.getOrPut(type) { CopyOnWriteArraySet() }.add(listener)
        }

        /** Runs the event's callback when it is a Runnable, then tells every listener of its type. */
        fun post(event: BusEvent) {
            try {
                (event.callback as? Runnable)?.run()
            } catch (t: Throwable) {
                sdkInstance.logger.log(1, t) { "Core_EventBus post() : ${event.type}" }
            }
            for (listener in listeners[event.type] ?: return) {
                try {
                    listener(event)
                } catch (t: Throwable) {
                    sdkInstance.logger.log(1, t) { "Core_EventBus post() : ${event.type}" }
                }
            }
        }
    }

    private val buses = ConcurrentHashMap<String, EventBus>()

    @JvmStatic
    fun getEventBus(sdkInstance: SdkInstance): EventBus =
        buses.getOrPut(sdkInstance.instanceMeta.instanceId) { EventBus(sdkInstance) }
}
