// Stand-in for the helpers of the Flutter authentication plug-in (no registry serves the plug-in):
// finds the signed-in user of the app that a call names.
package app.auth

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

/** Helpers of the authentication plug-in. */
object AuthHelper {

    /** The authentication instance of the app named in [request]. */
    @JvmStatic
    fun getAuth(request: AuthMessages.AppRequest): FirebaseAuth = FirebaseAuth.getInstance(request.appName)

    /** The signed-in user of the app named in [request], or null. */
    @JvmStatic
    fun getCurrentUser(request: AuthMessages.AppRequest): FirebaseUser? = getAuth(request).currentUser
}
