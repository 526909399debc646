/*
 * Stand-in for the Play services auth library's binder-call interface (play-services-auth-base,
 * not served by the registries used here): one call on a bound service's binder.
 */
package authcall

import android.os.IBinder

interface BinderCall {
    fun callService(binder: IBinder?): Any?
}
