// Stand-in for the credential mapping of the Flutter authentication plug-in (no registry serves the
// plug-in): a sign-in credential in the map form the channel sends.
package app.authbridge

import app.auth.credential.AuthCredential

/** Maps credentials to the plug-in's channel messages. */
object CredentialMapper {

    /** providerId, signInMethod and the credential's hash code as its token id; null stays null. */
    @JvmStatic
    fun map(credential: AuthCredential?): Map<String, Any?>? {
        if (credential == null) return null
        return mapOf(
            "providerId" to credential.provider,
            "signInMethod" to credential.signInMethod,
            "token" to credential.hashCode(),
        )
    }
}
