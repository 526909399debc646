package pigeon

/** Reply helpers of the Pigeon convention. */
object PigeonErrors {

    /** `[code, message, details]` for a failed call. */
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> =
        listOf(
            exception.javaClass.simpleName,
            exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(exception)
        )
}
