/*
 * Keeps an insertion-ordered map in two parallel arrays, where slot i of keysArray and valuesArray
 * holds one entry and length counts the live slots. Lookups scan keys linearly with ==.
 * MapBuilderEntrySet is a live view whose iterator and entries read and write the builder by
 * index. Every changing path calls ensureMutable first, so after build() a put, an iterator remove
 * or a setValue throws UnsupportedOperationException.
 */
package app.collections

/**
 * A mutable map kept in insertion order in two parallel arrays (keys and [valuesArray]); [build]
 * makes it read-only, after which every change throws.
 */
internal class MapBuilder<K, V> : AbstractMutableMap<K, V>() {

    private var keysArray: Array<Any?> = arrayOfNulls(INITIAL_CAPACITY)
    /**
     * The first put allocates this at the keys' capacity, and it stays null until then; readers
     * rely on that with !!.
     */
    internal var valuesArray: Array<Any?>? = null
    private var length = 0
    private var isReadOnly = false

    override val size: Int get() = length

    /** Makes this map read-only and returns it. */
    fun build(): Map<K, V> {
        ensureMutable()
        // build hands back this same instance, so only this flag turns later changes into
        // exceptions.
        isReadOnly = true
        return this
    }

    internal fun ensureMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    /** The index of [key], or -1. */
    internal fun indexOfKey(key: K): Int {
        for (i in 0 until length) if (keysArray[i] == key) return i
        return -1
    }

    internal fun containsEntry(entry: Map.Entry<K, V>): Boolean {
        val index = indexOfKey(entry.key)
        return index >= 0 && valuesArray!![index] == entry.value
    }

    /** Removes the key at [index] and its value; later entries move down by one. */
    internal fun removeKeyAt(index: Int) {
        val values = valuesArray!!
        // Shifts the length - index - 1 entries after index down by one slot. For example, with
        // length 3 and index 0, slots 1 and 2 move to 0 and 1, length becomes 2, and slot 2 is
        // nulled.
        System.arraycopy(keysArray, index + 1, keysArray, index, length - index - 1)
        System.arraycopy(values, index + 1, values, index, length - index - 1)
        length--
        keysArray[length] = null
        values[length] = null
    }

    @Suppress("UNCHECKED_CAST")
    internal fun keyAt(index: Int): K = keysArray[index] as K

    @Suppress("UNCHECKED_CAST")
    internal fun valueAt(index: Int): V = valuesArray!![index] as V

    @Suppress("UNCHECKED_CAST")
    override fun put(key: K, value: V): V? {
        ensureMutable()
        val index = indexOfKey(key)
        // The first put creates the values array sized like keysArray, so both arrays stay the
        // same length.
        val values = valuesArray ?: arrayOfNulls<Any?>(keysArray.size).also { valuesArray = it }
        if (index >= 0) {
            val old = values[index] as V
            values[index] = value
            return old
        }
        // Full arrays double together: the ninth distinct key on the initial capacity of 8 grows
        // both to 16 before it is stored.
        if (length == keysArray.size) {
            keysArray = keysArray.copyOf(length * 2)
            valuesArray = values.copyOf(length * 2)
        }
        keysArray[length] = key
        valuesArray!![length] = value
        length++
        return null
    }

    override val entries: MutableSet<MutableMap.MutableEntry<K, V>> get() = MapBuilderEntrySet(this)

    private companion object {
        const val INITIAL_CAPACITY = 8
    }
}

/** The entries of a [MapBuilder], backed by it. */
internal class MapBuilderEntrySet<K, V>(
    internal val builder: MapBuilder<K, V>
) : EntrySetBase<MutableMap.MutableEntry<K, V>, K, V>() {

    override val size: Int get() = builder.size

    override fun add(element: MutableMap.MutableEntry<K, V>): Boolean = throw UnsupportedOperationException()

    override fun iterator(): MutableIterator<MutableMap.MutableEntry<K, V>> =
        object : MutableIterator<MutableMap.MutableEntry<K, V>> {
            private var next = 0
            private var last = -1

            override fun hasNext(): Boolean = next < builder.size

            override fun next(): MutableMap.MutableEntry<K, V> {
                if (!hasNext()) throw NoSuchElementException()
                last = next++
                return Entry(last)
            }

            override fun remove() {
                check(last >= 0) { "Call next() before remove()" }
                builder.ensureMutable()
                builder.removeKeyAt(last)
                // After the shift, the following entry sits at last, so next steps back to it
                // instead of skipping it; last = -1 stops a second remove.
                next = last
                last = -1
            }
        }

    /**
     * An entry holds only a position, so its key and value are read from the builder at each
     * access.
     */
    private inner class Entry(private val index: Int) : MutableMap.MutableEntry<K, V> {
        override val key: K get() = builder.keyAt(index)
        override val value: V get() = builder.valueAt(index)

        override fun setValue(newValue: V): V {
            builder.ensureMutable()
            val old = value
            builder.valuesArray!![index] = newValue
            return old
        }

        override fun equals(other: Any?): Boolean = other is Map.Entry<*, *> && other.key == key && other.value == value
        override fun hashCode(): Int = key.hashCode() xor value.hashCode()
        override fun toString(): String = "$key=$value"
    }
}
