package app.util

/** List helpers. */
object CollectionUtils {

    /** The elements of [elements] in iteration order, as a new list. */
    @JvmStatic
    fun <T> toList(elements: Iterable<T>): List<T> = elements.toList()

    /** A new list holding [elements] followed by [element]. */
    @JvmStatic
    fun <T> append(elements: Collection<T>, element: T): List<T> = elements + element
}
