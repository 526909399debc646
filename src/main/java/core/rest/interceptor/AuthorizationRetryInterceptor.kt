/*
 * Retries a request with a refreshed bearer token when the rest of the chain answers 401. It first
 * runs the chain on the unchanged context and returns any other response untouched. On a 401 it
 * gets a new token from AuthorizationHandler.refreshAuthToken, rebuilds the request with it and
 * runs the chain a second time, passing the 401 response along in the new ConditionManager.
 */
package core.rest.interceptor

import core.config.FeatureFlags
import core.authorization.AuthorizationHandler
import core.rest.exception.InvalidRequestException
import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkRequest
import app.attributes.NetworkResponse
import app.attributes.RequestType
import app.attributes.ResourceDispatcher
import java.security.InvalidKeyException

internal class AuthorizationRetryInterceptor(private val authManager: AuthorizationHandler) :
    Interceptor {
    /**
     * If the response is 401, refreshes the token, rebuilds the request with the new authorization header
     * and forwards it.
     */
    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        chain.log(TAG, "intercept(): Will Retry to authorize request if required ")

        val context = chain.context

        // The cast assumes the delegate is a NetworkResponse; any other delegate type throws
        // ClassCastException here.
        val response = chain.proceed(context).delegate as NetworkResponse
        val request = context.request as NetworkRequest
        // The token this request was sent with, minus the "Bearer " prefix, or null when the
        // request had no Authorization header.
        val oldToken = request.headers["Authorization"]?.removePrefix("Bearer ")

        // A SuccessResponse, or a FailureResponse with, say, code 500, is returned as it came
        // back.
        if (response !is FailureResponse || response.errorCode != 401) {
            return ResourceDispatcher(response)
        }

        chain.log(TAG, "intercept(): API Unauthorised response, try to authorize device")
        // A null token from the refresh leaves the original 401 as the result, with no second
        // attempt.
        val token = authManager.refreshAuthToken(oldToken = oldToken)
            ?: return ResourceDispatcher(delegate = response)

        // Unlike AuthorizationInterceptor, which copies this flag from the incoming request, the
        // retry takes it from the global FeatureFlags setting.
        val shouldAuthenticateRequest = FeatureFlags.isAuthenticationEnabled
        val headers = request.headers.toMutableMap()
        val interceptors = request.interceptors.toMutableList()
        // Only Authorization is replaced; any other header on the failed request is carried over
        // unchanged.
        headers["Authorization"] = "Bearer $token"

        val requestType = request.requestType
        val requestBody = request.requestBody
        if (requestType == RequestType.GET && requestBody != null) {
            throw InvalidRequestException("GET request cannot have a body.")
        }
        val encryptionKey = request.networkDataEncryptionKey
        if (encryptionKey.isEnabled && (encryptionKey.key.isEmpty() || encryptionKey.version.isEmpty())) {
            throw InvalidKeyException("Encryption key & version cannot be null.")
        }

        val failureNetworkRequest = NetworkRequest(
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
        return chain.proceed(
            request = ConditionManager(request = failureNetworkRequest, response = response),
        )
    }

    companion object {
        private val TAG = "Core_RestClient_AuthorizationRetryInterceptor"
    }
}
