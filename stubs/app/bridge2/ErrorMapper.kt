// Stand-in for the message helpers of the Flutter plug-ins' channels (no registry serves the
// plug-ins): the list forms in which a value or an error goes back to Dart.
package app.bridge2

/** The list forms of channel replies. */
object ErrorMapper {

    /** A successful reply: a list holding the value. */
    @JvmStatic
    fun wrapResult(result: Any?): List<Any?> = listOf(result)

    /** An error reply: the error's class name, its text and its cause and stack. */
    @JvmStatic
    fun wrapError(exception: Throwable): List<Any?> = listOf(
        exception.javaClass.simpleName,
        exception.toString(),
        "Cause: ${exception.cause}, Stacktrace: ${android.util.Log.getStackTraceString(exception)}",
    )
}
