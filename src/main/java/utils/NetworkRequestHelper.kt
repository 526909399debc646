package utils

import android.net.Uri
import app.attributes.NetworkDataEncryptionKey
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.model.SdkInstance
import core.authorization.AuthorizationHandler
import core.config.FeatureFlags
import core.rest.interceptor.AuthorizationInterceptor
import core.rest.interceptor.AuthorizationRetryInterceptor
import core.rest.interceptor.EncryptionInterceptor
import core.rest.interceptor.GzipInterceptor
import core.rest.interceptor.Interceptor
import kotlinx.serialization.json.JsonObject
import org.json.JSONObject

/**
 * Builds requests to the SDK's backend. The backend's address is a setting: the system property
 * `sdk.baseUrl`, which runs and tests point at this machine.
 */
object NetworkRequestHelper {
    @JvmStatic
    var baseUrl: String = System.getProperty("sdk.baseUrl") ?: "http://localhost:8080"

    /** The backend's base address, to which a call appends its path. */
    @JvmStatic
    fun getBaseUriBuilder(sdkInstance: SdkInstance): Uri.Builder = Uri.parse(baseUrl).buildUpon()

    /**
     * The key of the app's network data security config with which request bodies are encrypted:
     * the debug key for a test instance, the release key for a live one; off when encryption is off.
     */
    @JvmStatic
    fun getEncryptionKey(sdkInstance: SdkInstance): NetworkDataEncryptionKey {
        val security = sdkInstance.initConfig.networkRequestConfig.networkDataSecurityConfig
        if (!security.isEncryptionEnabled) return NetworkDataEncryptionKey.disabled()
        val key = if (sdkInstance.instanceMeta.isTestEnvironment) security.encryptionEncodedDebugKey else security.encryptionEncodedReleaseKey
        return NetworkDataEncryptionKey(true, key, "1")
    }

    /**
     * A POST request to [uri] with the app id, the [defaultHeaders] and the encryption key; [flag]
     * tells whether the request must carry the authorization token.
     */
    @JvmStatic
    fun getRequestBuilder(
        uri: Uri,
        sdkInstance: SdkInstance,
        encryptionKey: NetworkDataEncryptionKey,
        defaultHeaders: Map<String, String>,
        flag: Boolean,
    ): RequestBuilder {
        val builder = RequestBuilder(uri, RequestType.POST, encryptionKey, flag)
        for ((key, value) in defaultHeaders) builder.addHeader(key, value)
        builder.addHeader("appId", sdkInstance.instanceMeta.instanceId)
        return builder
    }

    /**
     * Collects the parts of one request; [build] makes the [NetworkRequest], whose interceptors
     * authorize it (when it must be authenticated, authentication is on and an
     * [authorizationHandler] is given), ask for gzip and, when the key is enabled, encrypt the body.
     */
    class RequestBuilder(
        private val uri: Uri,
        private val requestType: RequestType,
        private val encryptionKey: NetworkDataEncryptionKey,
        private val shouldAuthenticate: Boolean,
    ) {
        private val headers = LinkedHashMap<String, String>()

        var body: JsonObject? = null

        /** Gives the bearer token of an authenticated request. */
        var authorizationHandler: AuthorizationHandler? = null

        fun addHeader(key: String, value: String): RequestBuilder {
            headers[key] = value
            return this
        }

        fun build(): NetworkRequest {
            val interceptors = mutableListOf<Interceptor>()
            val handler = authorizationHandler
            if (shouldAuthenticate && handler != null && FeatureFlags.isAuthenticationEnabled) {
                // The retry step sees the token the first step added, so it can tell a refused one.
                interceptors.add(AuthorizationInterceptor(handler))
                interceptors.add(AuthorizationRetryInterceptor(handler))
            }
            interceptors.add(GzipInterceptor())
            if (encryptionKey.isEnabled) interceptors.add(EncryptionInterceptor())
            return NetworkRequest(
                requestType,
                headers,
                body?.let { JSONObject(it.toString()) },
                "application/json",
                uri,
                10,
                true,
                interceptors,
                encryptionKey,
                false,
                shouldAuthenticate,
            )
        }
    }
}
