// Stand-in for the coroutine library's scope coroutine (internal in the library) under its
// repackaged name: only the one-time completion that an undispatched start uses. The first
// proposed state is kept and answered from then on.
package scopes

open class ScopeCoroutine {
    private var completed = false
    private var state: Any? = null

    @Synchronized
    open fun makeCompletingOnce(proposedUpdate: Any?): Any? {
        if (!completed) {
            completed = true
            state = proposedUpdate
        }
        return state
    }
}
