package app.checks

/** Guard helpers that throw a given exception when a condition fails. */
object Preconditions {
    /** Throws [exception] unless [condition] holds. */
    @JvmStatic
    fun ensure(exception: Exception, condition: () -> Boolean) {
        if (!condition()) throw exception
    }
}
