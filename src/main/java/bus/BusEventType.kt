package bus

/** What an event on an instance's event bus reports. */
enum class BusEventType { ON_BACKGROUND }
