package app.utils

import app.support.HexFormatter
import java.security.MessageDigest

/** Content hashes of the SDK's own records (crash traces). */
object HashUtils {
    /** SHA-256 of [text] as lower-case hex. */
    @JvmStatic
    fun hash(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { hex.invoke(it) as String }

    private val hex = HexFormatter(0)
}
