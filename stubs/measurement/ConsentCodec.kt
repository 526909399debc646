// Stand-in for the consent-character decoder of the app's bundled Play services measurement
// library (obfuscated; served from no registry that this build uses).
package measurement

/** Reads one character of a consent string. */
object ConsentCodec {
    /** '+' is POLICY, '0' DENIED, '1' GRANTED; any other character UNINITIALIZED. */
    @JvmStatic
    fun decode(code: Char): ConsentState = when (code) {
        '+' -> ConsentState.POLICY
        '0' -> ConsentState.DENIED
        '1' -> ConsentState.GRANTED
        else -> ConsentState.UNINITIALIZED
    }
}
