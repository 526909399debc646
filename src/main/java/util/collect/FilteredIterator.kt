/*
 * Wraps another iterator lazily: hasNext pulls source elements until one passes the predicate and
 * holds it, and next hands out the held element, so callers may call hasNext any number of times
 * before next.
 */
package util.collect

import com.google.common.base.Predicate

/**
 * Iterates the elements of [unfiltered] that satisfy [predicate], in order. Removal is not
 * supported.
 */
class FilteredIterator<E>(
    private val unfiltered: Iterator<E>,
    private val predicate: Predicate<in E>
) : MutableIterator<E> {

    private var ready = false
    private var nextElement: E? = null

    override fun hasNext(): Boolean {
        // The loop stops at the first match and reads no further. While an element is held,
        // repeated hasNext calls return true without skipping ahead.
        while (!ready && unfiltered.hasNext()) {
            val element = unfiltered.next()
            if (predicate.apply(element)) {
                nextElement = element
                ready = true
            }
        }
        return ready
    }

    override fun next(): E {
        if (!hasNext()) throw NoSuchElementException()
        ready = false
        @Suppress("UNCHECKED_CAST")
        val element = nextElement as E
        nextElement = null
        return element
    }

    override fun remove() {
        throw UnsupportedOperationException("remove")
    }
}
