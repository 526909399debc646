package state

/** A change of state passed on to a [StateForwarder.Dispatcher]: its [name] and new [value]. */
class StateUpdate(@JvmField val name: String, @JvmField val value: Any?) {
    override fun toString(): String = "StateUpdate(name=$name, value=$value)"
}
