/*
 * Handles one incoming message for a shared-preferences write: operation 0 stores a string, and
 * any other value stores an integer. The message must be a list holding key, value and options, in
 * that order.
 */
package app.sharedprefs.codec

import pigeon.PigeonErrors

class SharedPrefsStringHandler(val api: SharedPreferencesApi, val operation: Int) :
    Ha.b_2.c_2<Any?> {
    override fun i(message: Any?, reply: Ha.a_2<Any?>) {
        @Suppress("UNCHECKED_CAST")
        when (operation) {
            0 -> {
                val args = message as List<Any?>
                val keyArg = args[0] as String
                val valueArg = args[1] as String
                val optionsArg = args[2] as SharedPreferencesPigeonOptions
                var wrapped: List<Any?>
                // Only a failure inside the api call becomes an error reply through PigeonErrors.
                // Success replies with a one-element list holding null.
                try {
                    api.setString(keyArg, valueArg, optionsArg)
                    wrapped = listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonErrors.wrapError(exception)
                }
                reply.e(wrapped)
            }

            else -> {
                val args = message as List<Any?>
                val keyArg = args[0] as String
                // The value must already be a Long. Any other number type fails this cast before
                // the try, so the method throws rather than replying.
                val valueArg = args[1] as Long
                val optionsArg = args[2] as SharedPreferencesPigeonOptions
                var wrapped: List<Any?>
                try {
                    api.setInt(keyArg, valueArg, optionsArg)
                    wrapped = listOf<Any?>(null)
                } catch (exception: Throwable) {
                    wrapped = PigeonErrors.wrapError(exception)
                }
                reply.e(wrapped)
            }
        }
    }
}
