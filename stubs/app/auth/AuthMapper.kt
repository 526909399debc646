// Stand-in for the result mapping of the Flutter authentication plug-in (no registry serves the
// plug-in): an id-token result in the list form the channel sends.
package app.auth

import com.google.firebase.auth.GetTokenResult

/** Maps authentication results to the plug-in's channel messages. */
object AuthMapper {

    /** token, expiration, auth and issued-at times (ms), sign-in provider, claims. */
    @JvmStatic
    fun fromTokenResult(result: GetTokenResult): List<Any?> = listOf(
        result.token,
        result.expirationTimestamp * 1000,
        result.authTimestamp * 1000,
        result.issuedAtTimestamp * 1000,
        result.signInProvider,
        result.claims,
    )
}
