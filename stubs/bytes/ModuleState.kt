// Stand-in for Media3's parsable byte array (Media3 is not on the class path); only the buffer
// that the varint reader uses.
package bytes

class ModuleState(size: Int) {
    @JvmField
    val data: ByteArray = ByteArray(size)
}
