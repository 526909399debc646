/*
 * Stand-in for the Play services auth library's logger (play-services-auth-base, not served by
 * the registries used here): writes to the Android log.
 */
package authcall

import android.util.Log

class ServiceLogger private constructor(private val tag: String) {
    fun log(message: String, vararg args: Any?) {
        Log.w(tag, if (args.isEmpty()) message else String.format(message, *args))
    }

    companion object {
        @JvmField
        val instance = ServiceLogger("GoogleAuthUtil")
    }
}
