package authflow

/**
 * Stand-in for the authentication service's phone-verification result (no registry serves that
 * service): the verification proof as one of a session token, an integrity token or a reCAPTCHA
 * token. Only the constructor the tree calls.
 */
class TokenResult(
    @JvmField val sessionToken: String?,
    @JvmField val integrityToken: String?,
    @JvmField val recaptchaToken: String?
)
