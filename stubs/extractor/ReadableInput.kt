// Stand-in for Media3's extractor input (Media3 is not on the class path); only the read that the
// varint reader uses.
package extractor

interface ReadableInput {
    /** Reads [length] bytes into [target] at [offset]; false at end of input when allowed. */
    fun readFully(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean
}
