package bus

/** An event posted on an instance's event bus; [callback] is run for it by the bus. */
class BusEvent(@JvmField val type: BusEventType, @JvmField val callback: Any?)
