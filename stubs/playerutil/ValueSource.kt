// Stand-in for a Media3 value source: gives one value on request. The served Media3 classes offer no
// type with this member.
package playerutil

fun interface ValueSource {
    fun getValue(): Any?
}
