/*
 * Keeps user attributes in an insertion-ordered map. The typed getters return null for a missing
 * key and throw ClassCastException when the stored value has the wrong type.
 */
package app.userattributes

import app.attributes.UserAttributeContract

internal class UserAttributes(@Suppress("UNUSED_PARAMETER") flags: Int = 0) : UserAttributeContract {

    private val attributes: LinkedHashMap<String, Any> = LinkedHashMap()

    init {
        attributes.putAll(emptyMap())
    }

    /**
     * The value comes first and the key second. Overwriting an existing key keeps that key's
     * original position in the map.
     */
    override fun setAttribute(value: Any, key: String) {
        attributes[key] = value
    }

    fun add(value: Any, key: String) = setAttribute(value, key)

    @Suppress("UNCHECKED_CAST")
    fun <T, S> getMap(key: String): Map<T, S>? {
        return attributes[key]?.let {
            // Only the Map type itself is checked. Because of erasure, T and S are not checked, so
            // a wrong element type fails later, when it is used.
            if (it is Map<*, *>) it as Map<T, S> else throw ClassCastException(
                "$key is not of type Map<String, Any>"
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private inline fun <reified T : Any> getAttribute(key: String): T? {
        return attributes[key]?.let {
            // The reified T makes this runtime is-check possible.
            if (it is T) it else throw ClassCastException("$key is not of type ${T::class.java.simpleName}")
        }
    }

    internal fun getUid(): String? {
        return getAttribute<String>("uid")
    }

    /** The key of the user these attributes belong to: the user id. */
    fun key(): String? = getUid()

    override fun equals(other: Any?): Boolean {
        if (other !is UserAttributeContract) return false
        // Map equality ignores order, so two sets of attributes with the same entries are equal
        // even if they were added in a different order.
        return attributes == other.getAll()
    }

    override fun getAll(): LinkedHashMap<String, Any> {
        // This returns the live map itself, so any changes the caller makes also change these
        // attributes.
        return attributes
    }

    override fun toString(): String {
        return attributes.toString()
    }
}
