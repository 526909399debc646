/*
 * Encrypts and decrypts text with AES-GCM for REST payloads. Both methods first check the key
 * length. Encrypt draws a new IV for each call and packs it in front of the cipher output. Decrypt
 * splits that IV off again and hands the rest to the cipher, which checks the tag. Bad keys and
 * malformed input throw CryptoException, while failures inside the cipher throw
 * EncryptionException.
 */
package core.rest.crypto

import android.util.Base64
import core.crypto.CipherAlgorithm
import core.security.CryptoException
import core.security.EncryptionException
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for REST payloads. The cipher text is Base64 (no wrap) of a 12-byte random IV followed
 * by the encrypted bytes and the 16-byte tag.
 */
object CryptoUtils {
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128
    private val random = SecureRandom()

    /** Encrypts [text] (UTF-8) with [key]; throws [CryptoException] for a bad key. */
    @JvmStatic
    fun encrypt(algorithm: CipherAlgorithm, key: ByteArray, text: String): String {
        checkKey(key)
        // A fresh random IV on each call, because GCM must never reuse an IV with the same key.
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val encrypted = try {
            Cipher.getInstance(algorithm.transformation).run {
                init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG_BITS, iv))
                doFinal(text.toByteArray(Charsets.UTF_8))
            }
        } catch (e: GeneralSecurityException) {
            throw EncryptionException("encrypt() failed", e)
        }
        // Worked example: a 5-byte text gives 12 + 5 + 16 = 33 bytes, which is 44 Base64
        // characters.
        return Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
    }

    /** Decrypts what [encrypt] gave with the same [secretKey]. */
    @JvmStatic
    fun decrypt(encryptedData: String, secretKey: ByteArray): String {
        checkKey(secretKey)
        val bytes = try {
            // DEFAULT decoding also accepts the NO_WRAP output of encrypt.
            Base64.decode(encryptedData, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw CryptoException("cipher text is not Base64", e)
        }
        // 28 bytes is the least a valid cipher text can have, which is what an empty text encrypts
        // to.
        if (bytes.size < IV_LENGTH + TAG_BITS / 8) throw CryptoException("cipher text too short")
        return try {
            Cipher.getInstance(CipherAlgorithm.AES_256_GCM.transformation).run {
                init(
                    Cipher.DECRYPT_MODE,
                    SecretKeySpec(secretKey, "AES"),
                    GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH)
                )
                // The input from byte 12 on includes the tag, and doFinal returns no plain text
                // unless the tag verifies.
                doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH)
            }.toString(Charsets.UTF_8)
        } catch (e: AEADBadTagException) {
            throw EncryptionException("decrypt() failed: tag mismatch", e)
        } catch (e: GeneralSecurityException) {
            throw EncryptionException("decrypt() failed", e)
        }
    }

    private fun checkKey(key: ByteArray) {
        // These are the only key lengths that AES accepts.
        if (key.size != 16 && key.size != 24 && key.size != 32) {
            throw CryptoException("AES key must be 16, 24 or 32 bytes, not ${key.size}")
        }
    }
}
