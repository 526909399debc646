/*
 * Adds gzip encoding headers to the request and forwards a rebuilt copy down the chain with no
 * response attached; the Content-Encoding header is added only when the encryption key is enabled.
 */
package core.rest.interceptor

import core.config.FeatureFlags
import core.rest.exception.InvalidRequestException
import app.attributes.ConditionManager
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.attributes.ResourceDispatcher
import java.security.InvalidKeyException

/**
 * Adds the Gzip Accept-Encoding header
 */
private const val TAG = "Core_RestClient_GzipInterceptor"

internal class GzipInterceptor : Interceptor {

    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        chain.log(TAG, "intercept(): Adding Gzip Headers to the Request")

        val request = chain.context.request as NetworkRequest
        val shouldAuthenticateRequest = FeatureFlags.isAuthenticationEnabled
        val headers = request.headers.toMutableMap()
        val interceptors = request.interceptors.toMutableList()
        // Set on a copy of the headers, so the incoming request's map is left as is and any
        // existing Accept-Encoding value is overwritten.
        headers["Accept-Encoding"] = "gzip"

        // This check reads the key through chain.requestContext, while every other value here
        // comes from chain.context.request.
        if (chain.requestContext.request.networkDataEncryptionKey.isEnabled) {
            headers["Content-Encoding"] = "gzip"
        }

        val requestType = request.requestType
        val requestBody = request.requestBody
        // There is no try here, so these exceptions leave intercept and reach the caller.
        if (requestType == RequestType.GET && requestBody != null) {
            throw InvalidRequestException("GET request cannot have a body.")
        }
        val encryptionKey = request.networkDataEncryptionKey
        if (encryptionKey.isEnabled && (encryptionKey.key.isEmpty() || encryptionKey.version.isEmpty())) {
            throw InvalidKeyException("Encryption key & version cannot be null.")
        }

        // The authentication flag is taken from the global setting rather than from the incoming
        // request.
        val newRequest = NetworkRequest(
            requestType,
            headers,
            requestBody,
            request.contentType,
            request.uri,
            request.connectionTimeout,
            request.isLoggingEnabled,
            interceptors,
            encryptionKey,
            request.shouldCloseConnection,
            shouldAuthenticateRequest,
        )
        return chain.proceed(request = ConditionManager(newRequest, null))
    }
}
