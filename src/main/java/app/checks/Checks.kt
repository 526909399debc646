package app.checks

/** Precondition checks. */
object Checks {

    /** Throws IllegalStateException when [expression] is false. */
    @JvmStatic
    fun checkState(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }

    /** Throws NullPointerException when [value] is null. */
    @JvmStatic
    fun verify(value: Any?) {
        if (value == null) throw NullPointerException()
    }

    /** Throws [exception] when [condition] holds. */
    @JvmStatic
    inline fun throwIf(exception: Throwable, condition: () -> Boolean) {
        if (condition()) throw exception
    }
}
