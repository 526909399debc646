package app.auth.credential

/**
 * A credential that a provider's web sign-in issued; it carries the provider's access token.
 */
abstract class SignInCredential : AuthCredential() {

    abstract fun getAccessToken(): String?
}
