package app.attributes

/** A keyed set of values handed to observers: set one, or read them all. */
interface UserAttributeContract {
    fun setAttribute(value: Any, key: String)

    fun getAll(): LinkedHashMap<String, Any>
}
