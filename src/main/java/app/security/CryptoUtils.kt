package app.security

import android.content.Context
import android.util.Base64
import app.logs.TaggedCallable
import app.model.SdkInstance
import app.storage.EncryptedSharedPreferenceImpl
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Field encryption of the SDK's local storage. With storage encryption off (the default) values
 * are stored as they are; with it on they are AES-GCM encrypted with the instance's storage key
 * (kept in the Android keystore) and stored as Base64 of IV followed by cipher text and tag.
 */
object CryptoUtils {
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128
    private val random = SecureRandom()

    private fun isEnabled(sdkInstance: SdkInstance) =
        sdkInstance.initConfig.storageSecurityConfig.storageEncryptionConfig.isEncryptionEnabled

    private fun key(context: Context, sdkInstance: SdkInstance): SecretKey =
        TaggedCallable(EncryptedSharedPreferenceImpl(context, sdkInstance), 19).invoke() as SecretKey

    @JvmStatic
    fun encrypt(context: Context, sdkInstance: SdkInstance, text: String): String {
        if (!isEnabled(sdkInstance)) return text
        val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key(context, sdkInstance), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    @JvmStatic
    fun decrypt(context: Context, sdkInstance: SdkInstance, text: String): String {
        if (!isEnabled(sdkInstance)) return text
        val bytes = Base64.decode(text, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(context, sdkInstance), GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH))
        return cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH).toString(Charsets.UTF_8)
    }
}
