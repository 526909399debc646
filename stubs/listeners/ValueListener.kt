// Stand-in for a Media3 listener: receives the value of a source. The served Media3 classes offer no
// type with this member.
package listeners

fun interface ValueListener {
    fun onValue(value: Any?)
}
