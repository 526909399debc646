// Stand-in for a Media3 value source (Media3 is not on the class path): gives one value on request.
package playerutil

fun interface ValueSource {
    fun getValue(): Any?
}
