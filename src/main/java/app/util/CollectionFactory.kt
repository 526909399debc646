package app.util

/** Collection builders. */
object CollectionFactory {

    /** A mutable, insertion-ordered set of [elements]. */
    @JvmStatic
    fun <T> mutableSetOf(elements: Array<out T>): MutableSet<T> = linkedSetOf(*elements)
}
