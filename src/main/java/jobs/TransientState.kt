package jobs

/** A state that another thread is about to replace; readers spin until it is gone. */
interface TransientState
