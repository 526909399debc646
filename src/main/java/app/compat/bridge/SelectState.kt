package app.compat.bridge

import sync.StateMarker

/** The fixed states of a [ResumableState]. */
object SelectState {
    @JvmField
    val REGISTRATION = StateMarker("STATE_REG")

    @JvmField
    val COMPLETED = StateMarker("STATE_COMPLETED")

    @JvmField
    val CANCELLED = StateMarker("STATE_CANCELLED")
}
