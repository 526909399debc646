// Stand-in for a pending reply of the Flutter authentication plug-in (no registry serves the
// plug-in): the values gathered so far and the result they go to.
package app.authbridge

/** One call's pending reply: [results] go to [result]; a failure goes to [onError]. */
class EvaluatorRepository(@JvmField val result: Result, @JvmField val results: MutableList<Any?> = ArrayList()) {

    /** The receiver of the call's outcome. */
    interface Result {
        fun success(value: Any?)
        fun error(error: Throwable)
    }

    fun onError(error: Throwable) {
        result.error(error)
    }
}
