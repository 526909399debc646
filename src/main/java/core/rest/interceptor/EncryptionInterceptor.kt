/*
 * Encrypts the request body with AES-256-GCM under the request's Base64 key and sends it on as a
 * JSON object holding the cipher text under "data". It copies the NetworkRequest from the chain
 * context, adds the payload-encryption headers and checks the GET and key rules. The rebuilt
 * request then goes to chain.proceed in a new ConditionManager.
 */
package core.rest.interceptor

import core.rest.crypto.CryptoUtils
import core.security.CryptoException
import core.security.EncryptionException
import android.util.Base64
import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.attributes.ResourceDispatcher
import core.config.FeatureFlags
import core.rest.exception.InvalidRequestException
import core.crypto.CipherAlgorithm
import java.security.InvalidKeyException
import org.json.JSONObject

/**
 * This interceptor is responsible for Encrypting the request data
 */
private const val TAG = "Core_RestClient_EncryptionInterceptor"

internal class EncryptionInterceptor() : Interceptor {

    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        val context = chain.context
        try {
            chain.log(TAG, "intercept(): Will try to encrypt request ")
            val networkRequest = context.request as NetworkRequest

            chain.log(TAG, "intercept() : Request has body: ${networkRequest.requestBody != null}")

            val networkDataEncryptionKey =
                (context.request as NetworkRequest).networkDataEncryptionKey
            // The rebuilt request's authentication flag comes from the global setting, not from
            // the incoming request.
            val shouldAuthenticateRequest = FeatureFlags.isAuthenticationEnabled
            val headers = networkRequest.headers.toMutableMap()
            val requestBody = networkRequest.requestBody

            val encryptedBody = if (requestBody != null) {
                // The key is Base64-decoded to raw bytes, and the body is encrypted in its
                // toString() form and sent as {"data": <cipher text>}. A bad Base64 key throws
                // IllegalArgumentException and ends in chain.fallback().
                JSONObject().put("data", CryptoUtils.encrypt(
                    CipherAlgorithm.AES_256_GCM,
                    Base64.decode(networkDataEncryptionKey.key, Base64.DEFAULT),
                    requestBody.toString(),
                ))
            } else null
            // Encryption above runs before the GET and key checks in this block. So with a body
            // and an empty key, CryptoUtils.encrypt is reached before InvalidKeyException could be
            // thrown.
            val newNetworkRequest = run {
                // The algorithm and key-version headers are set on every request, with or
                // without a body.
                headers["MOE-PAYLOAD-ENC-ALGO"] = "V2"
                headers["MOE-PAYLOAD-ENC-KEY-VERSION"] = networkDataEncryptionKey.version
                // These checks run inside the try, so their exceptions reach the catch below
                // instead of the caller, unlike the same checks in GzipInterceptor.
                if (networkRequest.requestType == RequestType.GET && requestBody != null) {
                    throw InvalidRequestException("GET request cannot have a body.")
                }
                if (networkDataEncryptionKey.isEnabled &&
                    (networkDataEncryptionKey.key.isEmpty() || networkDataEncryptionKey.version.isEmpty())
                ) {
                    throw InvalidKeyException("Encryption key & version cannot be null.")
                }
                // The body slot takes encryptedBody, so the plain body is dropped, and the same
                // key object is kept on the request.
                NetworkRequest(
                    networkRequest.requestType,
                    headers,
                    encryptedBody,
                    networkRequest.contentType,
                    networkRequest.uri,
                    networkRequest.connectionTimeout,
                    networkRequest.isLoggingEnabled,
                    networkRequest.interceptors.toMutableList(),
                    networkDataEncryptionKey,
                    networkRequest.shouldCloseConnection,
                    shouldAuthenticateRequest,
                )
            }

            // A fresh context with no response attached; any response in the incoming context is
            // not carried forward.
            val newContext = ConditionManager(request = newNetworkRequest, response = null)

            return chain.proceed(newContext)
        } catch (throwable: Throwable) {
            chain.logError(TAG, "intercept(): ", throwable)
            // The try also covers the proceed call, so exceptions from later interceptors are
            // mapped here. EncryptionException, tested first, becomes -2 and CryptoException
            // becomes -1, both with the same message. Anything else goes to chain.fallback().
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
