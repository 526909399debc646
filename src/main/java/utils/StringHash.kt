package utils

import java.security.MessageDigest

/** SHA-256 of the string as lower-case hex; the sync uses it as a batch's request id. */
fun String.integerHash(): String =
    MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
