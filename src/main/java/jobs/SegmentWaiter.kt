package jobs

import sync.SlotSegment

/** A waiter parked in a slot of a segmented queue; told when that slot is cancelled. */
interface SegmentWaiter {
    fun onCancellation(segment: SlotSegment<*>, index: Int)
}
