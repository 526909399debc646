package flags

/** A process-wide debug level, read before node changes are passed on. */
object DebugFlags {
    @JvmField
    @Volatile
    var level: Int = 0
}
