package helpers

import android.util.Log

/** Joins a message and its detail and logs the text at the level named by a letter (v, d, i, w, e). */
object StringAppendHelper {

    private const val TAG = "SDK"

    @JvmStatic
    fun append(message: String, detail: String?, level: String): String {
        val text = if (detail.isNullOrEmpty()) message else "$message: $detail"
        val priority = when (level) {
            "v" -> Log.VERBOSE
            "d" -> Log.DEBUG
            "i" -> Log.INFO
            "e" -> Log.ERROR
            else -> Log.WARN
        }
        Log.println(priority, TAG, text)
        return text
    }

    /** The text of [builder] with [text] and then [end] appended. */
    @JvmStatic
    fun appendToString(builder: StringBuilder, text: String?, end: Char): String =
        builder.append(text).append(end).toString()
}
