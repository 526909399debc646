package sync

/** A segment of slots in a segmented queue, numbered by [id]; waiters are told of a slot's cancellation. */
abstract class SlotSegment<S : SlotSegment<S>>(@JvmField val id: Long)
