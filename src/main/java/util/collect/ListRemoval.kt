package util.collect

import com.google.common.base.Predicate

/** Removal from lists that refuse in-place writes. */
object ListRemoval {

    /**
     * Finishes a remove-if on [list] whose elements before [to] are kept, those in [to, from) are
     * to be removed and the one at [from] is kept: removes the later matching elements from the
     * end backwards, then the range [to, from).
     */
    @JvmStatic
    fun <T> removeRemaining(list: MutableList<T>, predicate: Predicate<in T>, to: Int, from: Int) {
        for (n in list.size - 1 downTo from + 1) {
            if (predicate.apply(list[n])) {
                list.removeAt(n)
            }
        }
        for (n in from - 1 downTo to) {
            list.removeAt(n)
        }
    }
}
