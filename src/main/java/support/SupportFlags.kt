package support

/** A process-wide switch read before state updates are forwarded. */
object SupportFlags {
    @JvmField
    @Volatile
    var flag: Boolean = true
}
