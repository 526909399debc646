/*
 * Builds SidecarDisplayFeature values from a type and bounds and records what four filter
 * functions return for each. The expected table shows several cases. A type 3 feature with an
 * all-zero rect fails the first two filters. The fold covering a 100 by 100 area fails only
 * NonFoldOrEmptyFilter. ZeroOriginFilter rejects a type 1 feature with bounds (5, 5, 5, 10).
 */
package sidecar.display

import android.graphics.Rect
import androidx.window.sidecar.SidecarDisplayFeature
import org.junit.Assert.assertEquals
import org.junit.Test

/** Which sidecar display features count as valid folds or hinges. */
class DisplayFeatureFiltersTest {

    private fun feature(type: Int, l: Int, t: Int, r: Int, b: Int) =
        SidecarDisplayFeature().apply { this.type = type; rect = Rect(l, t, r, b) }

    @Test fun featuresAreKeptOnlyWhenWellFormed() {
        val verticalFold = feature(1, 500, 0, 500, 1000)
        val foldArea = feature(1, 0, 0, 100, 100)
        val hinge = feature(2, 490, 0, 510, 1000)
        val other = feature(3, 0, 0, 0, 0)
        val results = listOf(verticalFold, foldArea, hinge, other).map { f ->
            listOf(FoldOrHingeFilter(f), NonEmptyRectFilter(f), NonFoldOrEmptyFilter(f), ZeroOriginFilter(f))
        }
        assertEquals(listOf(true, true, true, true), results[0])
        assertEquals(listOf(true, true, false, true), results[1])
        assertEquals(listOf(true, true, true, true), results[2])
        assertEquals(listOf(false, false, true, true), results[3])
        assertEquals(false, ZeroOriginFilter(feature(1, 5, 5, 5, 10)))
    }
}
