package core.rest.interceptor

import core.config.FeatureFlags
import core.authorization.AuthorizationHandler
import core.rest.exception.InvalidRequestException
import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.attributes.ResourceDispatcher
import java.security.InvalidKeyException

/**
 * Blocks requests while the device is unauthorised in this session and, when the request asks for
 * it, attaches the bearer token.
 */
internal class AuthorizationInterceptor(private val authManager: AuthorizationHandler) :
    Interceptor {

    /**
     * Fails the request if the device is not authorised for the current session.
     * If the request should be authenticated, adds the authorization headers with the current token,
     * then forwards the rebuilt request.
     */
    override fun intercept(chain: InterceptorChain): ResourceDispatcher {
        chain.log(TAG, "intercept(): Will try to authorize request ")

        // Blocked only when authentication is on, authorization failed and the device is still not authorised
        val isDeviceAuthorised = synchronized(authManager) {
            !FeatureFlags.isAuthenticationEnabled ||
                !authManager.authorizationFailed.value ||
                authManager.deviceAuthorised.value
        }
        // Returns a synthetic 401 without calling chain.proceed, so later interceptors and the
        // network are skipped.
        if (!isDeviceAuthorised) {
            chain.logError(TAG, "intercept(): Device authorization failed in current session ", null)
            val failureResponse = FailureResponse(
                errorCode = 401,
                errorMessage = "Device authorization failed in current session",
                emptyMap(),
            )
            return ResourceDispatcher(delegate = failureResponse)
        }

        val networkRequest = chain.context.request as NetworkRequest
        // Taken from the incoming request, so the rebuilt request keeps its per-request setting.
        val shouldAuthenticateRequest = networkRequest.shouldAuthenticateRequest
        // A copy, so the incoming request's header map is left unchanged.
        val headers = networkRequest.headers.toMutableMap()

        chain.log(
            TAG,
            "intercept(): authentication required? = ${networkRequest.shouldAuthenticateRequest}"
        )

        if (networkRequest.shouldAuthenticateRequest) {
            val sdkInstance = authManager.sdkInstance
            // With authorization disabled in the network config, the token is null and the request
            // ends in the 401 below. Otherwise a missing token is fetched once and kept.
            val token = if (!sdkInstance.initConfig.networkRequestConfig.networkAuthorizationConfig.isJwtEnabled) {
                sdkInstance.logger.log(2) { "getToken(): authorization is not enabled" }
                null
            } else {
                synchronized(authManager) {
                    if (authManager.token == null) {
                        authManager.token = authManager.fetchToken()
                    }
                    authManager.token
                }
            }
            // A request that needs authentication is never forwarded without a token.
            if (token == null) {
                val failureResponse = FailureResponse(
                    errorCode = 401,
                    errorMessage = "Authorization Token can't be null",
                    emptyMap(),
                )
                return ResourceDispatcher(delegate = failureResponse)
            }
            headers["MOENGAGE-AUTH-VERSION"] = "v1"
            headers["Authorization"] = "Bearer $token"
        }

        val requestType = networkRequest.requestType
        val requestBody = networkRequest.requestBody
        // These checks throw rather than return a failure response. With encryption enabled, both
        // key and version must be non-empty.
        if (requestType == RequestType.GET && requestBody != null) {
            throw InvalidRequestException("GET request cannot have a body.")
        }
        val encryptionKey = networkRequest.networkDataEncryptionKey
        if (encryptionKey.isEnabled && (encryptionKey.key.isEmpty() || encryptionKey.version.isEmpty())) {
            throw InvalidKeyException("Encryption key & version cannot be null.")
        }

        // Rebuilt with copied headers and interceptors, so the original request is not mutated.
        val newNetworkRequest = NetworkRequest(
            requestType,
            headers,
            requestBody,
            networkRequest.contentType,
            networkRequest.uri,
            networkRequest.connectionTimeout,
            networkRequest.isLoggingEnabled,
            networkRequest.interceptors.toMutableList(),
            encryptionKey,
            networkRequest.shouldCloseConnection,
            shouldAuthenticateRequest,
        )

        return chain.proceed(
            request = ConditionManager(request = newNetworkRequest, response = null),
        )
    }

    companion object {
        private val TAG = "Core_RestClient_AuthorizationInterceptor"
    }
}
