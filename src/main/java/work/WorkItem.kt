package work

/** One queued piece of work: what to run. */
class WorkItem(@JvmField val runnable: Runnable)
