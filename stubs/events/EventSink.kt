// Stand-in for a payload consumer of a bundled library that no registry serves in this form:
// receives one payload. Called members only.
package events

fun interface EventSink {
    fun accept(payload: Any?)
}
