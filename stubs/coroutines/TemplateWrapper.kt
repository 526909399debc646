// Stand-in for the coroutine library's completed-exceptionally state (internal in the library)
// under its repackaged name: the final state of a coroutine that failed with [cause].
package coroutines

open class TemplateWrapper(@JvmField val cause: Throwable, handled: Boolean = false) {
    /** Whether the failure was already handled by a parent or an exception handler. */
    @Volatile
    var handled: Boolean = handled
        private set

    /** Marks the failure handled; true only for the first call. */
    fun makeHandled(): Boolean {
        if (handled) return false
        handled = true
        return true
    }

    override fun toString(): String = "TemplateWrapper[$cause]"
}
