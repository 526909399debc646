/*
 * Decrypts the response already held in the chain context and passes the request and the resulting
 * response on through chain.proceed. The body is parsed as JSON, and its "data" field is decrypted
 * with the request's Base64-decoded key. The decrypted text then becomes the body of a response of
 * the same kind. Bodies that cannot be parsed go on unchanged. Crypto failures are turned into
 * FailureResponse codes, and other throwables go to chain.fallback().
 */
package core.rest.interceptor

import core.rest.crypto.CryptoUtils
import core.security.CryptoException
import core.security.EncryptionException
import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkRequest
import app.attributes.ResourceDispatcher
import app.attributes.SuccessResponse
import android.util.Base64
import org.json.JSONException
import org.json.JSONObject

/**
 * Decrypt the encrypted response data
 */
private const val TAG = "Core_RestClient_DecryptionInterceptor"

internal class DecryptionInterceptor : Interceptor {
    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        val context = chain.context
        try {
            chain.log(TAG, "intercept(): Will try to decrypt request ")
            val response = context.response

            // With no response there is nothing to decrypt, so the chain stops here with a -99
            // failure.
            if (response == null) {
                return ResourceDispatcher(
                    FailureResponse(
                        errorCode = -99,
                        errorMessage = "Response Can't be null for Decryption Interceptor",
                        emptyMap(),
                    ),
                )
            }
            chain.log(TAG, "intercept(): Response fetched from previous interceptor ")

            val networkRequest = context.request as NetworkRequest
            // Success bodies come from data and failure bodies from errorMessage, so an encrypted
            // error body is decrypted the same way.
            val data = when (response) {
                is SuccessResponse -> response.data
                is FailureResponse -> response.errorMessage
            }

            // Blank text and the literal "null" in any letter case, such as "NULL", skip
            // decryption.
            if (data.isNullOrBlank() || data.equals("null", true)) {
                chain.log(
                    tag = TAG,
                    message = "intercept(): Decrypting not required for this Response",
                )
                return chain.proceed(request = ConditionManager(request = networkRequest, response = response))
            }

            val jsonObject = try {
                JSONObject(data)
            } catch (e: JSONException) {
                return chain.proceed(request = ConditionManager(request = networkRequest, response = response))
            }

            // optString with a null fallback gives null when the "data" key is missing, and the
            // response then passes through unchanged.
            val encryptedData = jsonObject.optString("data", null) ?: return chain.proceed(
                request = ConditionManager(request = networkRequest, response = response),
            )

            // Only the "data" value is decrypted, so any other fields of the JSON object are not
            // kept.
            val decryptedData = CryptoUtils.decrypt(
                encryptedData = encryptedData,
                secretKey = Base64.decode(networkRequest.networkDataEncryptionKey.key, Base64.DEFAULT),
            )
            // The decrypted text takes the place of the body, keeping success or failure.
            val decryptedResponse = when (response) {
                is SuccessResponse -> SuccessResponse(decryptedData, response.headers)
                is FailureResponse -> FailureResponse(response.errorCode, decryptedData, response.headers)
            }
            return chain.proceed(request = ConditionManager(request = networkRequest, response = decryptedResponse))
        } catch (throwable: Throwable) {
            chain.logError(TAG, "intercept(): ", throwable)
            // Because proceed is called inside the try, exceptions from later interceptors are
            // mapped here too. EncryptionException is tested first and gives -2, even if it would
            // also match the CryptoException branch, which gives -1.
            return when (throwable) {
                is EncryptionException -> {
                    ResourceDispatcher(
                        FailureResponse(
                            errorCode = -2,
                            errorMessage = "Encryption failed!",
                            emptyMap(),
                        ),
                    )
                }
                is CryptoException -> {
                    ResourceDispatcher(
                        FailureResponse(
                            errorCode = -1,
                            errorMessage = "Encryption failed!",
                            emptyMap(),
                        ),
                    )
                }
                else -> chain.fallback()
            }
        }
    }
}
