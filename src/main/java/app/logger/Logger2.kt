package app.logger

import android.util.Log

/**
 * The SDK's logger. An instance logs for one SDK instance; the companion logs for the SDK as a
 * whole. A message is built only when its level is printed. Levels: 0 none, 1 error, 2 warning,
 * 3 info, 4 debug, 5 verbose.
 *
 * The forms that end in `mask` take the defaults a caller left out as bits: 1 level (then 5),
 * 2 throwable, 4 tags.
 */
class Logger2(@JvmField val tag: String = TAG) {

    /** The highest level that this logger prints. */
    @JvmField
    var level: Int = 3

    fun log(level: Int = 5, throwable: Throwable? = null, tags: Any? = null, message: () -> Any?) =
        write(tag, this.level, level, throwable, message)

    fun print(level: Int = 5, throwable: Throwable? = null, tags: Any? = null, message: () -> Any?) =
        write(tag, this.level, level, throwable, message)

    companion object {
        const val TAG = "SDK"

        /** The highest level that the SDK-wide log prints. */
        @JvmStatic
        var level: Int = 3

        fun log(level: Int = 5, throwable: Throwable? = null, tags: Any? = null, message: () -> Any?) =
            write(TAG, Companion.level, level, throwable, message)

        fun print(level: Int = 5, throwable: Throwable? = null, tags: Any? = null, message: () -> Any?) =
            write(TAG, Companion.level, level, throwable, message)

        fun log(level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            log(null, level, throwable, tags, message, mask)

        fun print(level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            log(null, level, throwable, tags, message, mask)

        /** Logs on [logger], or on the SDK-wide log when it is null. */
        @JvmStatic
        fun log(logger: Logger2?, level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) {
            val finalLevel = if (mask and 1 != 0) 5 else level
            val finalThrowable = if (mask and 2 != 0) null else throwable
            if (logger == null) write(TAG, Companion.level, finalLevel, finalThrowable, message)
            else write(logger.tag, logger.level, finalLevel, finalThrowable, message)
        }

        @JvmStatic
        fun print(logger: Logger2?, level: Int, throwable: Throwable?, tags: Any?, message: () -> Any?, mask: Int) =
            log(logger, level, throwable, tags, message, mask)

        /** Verbose, debug and error messages on [logger]. */
        @JvmStatic
        fun v(logger: Logger2?, message: () -> Any?) = log(logger, 5, null, null, message, 0)

        @JvmStatic
        fun d(logger: Logger2?, message: () -> Any?) = log(logger, 4, null, null, message, 0)

        @JvmStatic
        fun e(logger: Logger2?, throwable: Throwable? = null, message: () -> Any?) =
            log(logger, 1, throwable, null, message, 0)

        private fun write(tag: String, maxLevel: Int, level: Int, throwable: Throwable?, message: () -> Any?) {
            if (level > maxLevel || level <= 0) return
            val text = try {
                message().toString()
            } catch (t: Throwable) {
                "log message failed: $t"
            }
            val priority = when (level) {
                1 -> Log.ERROR
                2 -> Log.WARN
                3 -> Log.INFO
                4 -> Log.DEBUG
                else -> Log.VERBOSE
            }
            Log.println(priority, tag, if (throwable == null) text else text + "\n" + Log.getStackTraceString(throwable))
        }
    }
}
