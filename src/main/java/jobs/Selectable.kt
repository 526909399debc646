package jobs

import kotlinx.coroutines.DisposableHandle

/**
 * A select in progress, as its clauses see it: a clause may win it with [tryResume], and leaves
 * the handle to dispose when the select completes and the result it registered with.
 */
interface Selectable {
    fun setHandle(handle: DisposableHandle?)

    /** True when the clause identified by [value] won the select (with [data] as its result). */
    fun tryResume(value: Any?, data: Any?): Boolean

    fun setResult(result: Any?)
}
