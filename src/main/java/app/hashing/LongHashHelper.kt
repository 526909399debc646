package app.hashing

/** Folds a long into a running hash code the way data classes do. */
object LongHashHelper {
    /** ([result] plus the hash of [value]) times [multiplier]. */
    @JvmStatic
    fun combine(value: Long, result: Int, multiplier: Int): Int = (result + value.hashCode()) * multiplier
}
