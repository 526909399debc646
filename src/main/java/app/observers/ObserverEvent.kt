package app.observers

/** One user-data event: what happened, and its data. */
class ObserverEvent(@JvmField val type: String, @JvmField val data: Any?) {
    override fun toString(): String = "ObserverEvent(type=$type, data=$data)"
}
