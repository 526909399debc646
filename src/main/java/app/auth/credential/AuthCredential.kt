package app.auth.credential

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

/**
 * A sign-in credential of one provider: its provider id, its sign-in method, and a copy of itself.
 */
abstract class AuthCredential : AbstractSafeParcelable() {

    abstract val provider: String?

    abstract val signInMethod: String?

    abstract fun copyCredential(): AuthCredential
}
