package core.security

/** The cipher itself failed while encrypting or decrypting (for example a tag mismatch). */
class EncryptionException(message: String?, cause: Throwable? = null) : Exception(message, cause)
