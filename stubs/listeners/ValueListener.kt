// Stand-in for a Media3 listener (Media3 is not on the class path): receives the value of a source.
package listeners

fun interface ValueListener {
    fun onValue(value: Any?)
}
