/*
 * Drives an even-number view over a five-element set through reads and writes, checking each
 * change against the backing set.
 */
package util.collect

import com.google.common.base.Predicate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** A filtered view of a set; writes outside the filter are refused, removals stay inside it. */
class FilteredCollectionTest {

    @Test fun viewShowsAndChangesOnlyMatchingElements() {
        val set = linkedSetOf(1, 2, 3, 4, 5)
        val even = FilteredCollection(set, Predicate<Int> { it % 2 == 0 })
        assertEquals(listOf(2, 4), even.toList())
        assertEquals(2, even.size)
        assertFalse(3 in even)
        // The batch is refused whole: even the matching 6 never reaches the set.
        assertThrows(IllegalArgumentException::class.java) { even.addAll(listOf(6, 7)) }
        assertFalse(6 in set)
        assertFalse(even.remove(3))
        // Only 2 is removed; 3 fails the filter and stays, yet the call still reports a change.
        assertTrue(even.removeAll(listOf(2, 3)))
        assertEquals(setOf(1, 3, 4, 5), set)
        // Clear drops just 4, the one even element left.
        even.clear()
        assertEquals(setOf(1, 3, 5), set)
        assertTrue(even.isEmpty())
    }
}
