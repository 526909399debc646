/*
 * Handles one incoming message for a shared-preferences write: operation 0 stores a string list,
 * and any other value stores a double. The message must be a list holding key, value and options,
 * in that order.
 */
package app.sharedprefs.codec

import pigeon.PigeonErrors

class SharedPrefsListHandler(val api: SharedPreferencesApi, val operation: Int) :
    Ha.b_2.c_2<Any?> {
    override fun i(message: Any?, reply: Ha.a_2<Any?>) {
        @Suppress("UNCHECKED_CAST")
        when (operation) {
            0 -> {
                val args = message as List<Any?>
                val keyArg = args[0] as String
                val valueArg = args[1] as List<String>
                val optionsArg = args[2] as SharedPreferencesPigeonOptions
                var wrapped: List<Any?>
                // The argument casts run before the try, so a malformed message throws out of this
                // method instead of being wrapped. Only a failure of the api call becomes an error
                // reply. Success replies with a one-element list holding null.
                try {
                    api.setStringList(keyArg, valueArg, optionsArg)
                    wrapped = listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonErrors.wrapError(exception)
                }
                reply.e(wrapped)
            }

            else -> {
                val args = message as List<Any?>
                val keyArg = args[0] as String
                val valueArg = (args[1] as Double)
                val optionsArg = args[2] as SharedPreferencesPigeonOptions
                var wrapped: List<Any?>
                try {
                    api.setDouble(keyArg, valueArg, optionsArg)
                    wrapped = listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonErrors.wrapError(exception)
                }
                reply.e(wrapped)
            }
        }
    }
}
