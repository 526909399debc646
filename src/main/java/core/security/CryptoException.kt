package core.security

/** Crypto input that cannot be used: a bad key, or cipher text that is not in the expected form. */
class CryptoException(message: String?, cause: Throwable? = null) : Exception(message, cause)
