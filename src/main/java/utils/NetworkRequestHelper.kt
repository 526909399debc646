package utils

import android.net.Uri
import app.attributes.NetworkDataEncryptionKey
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.model.SdkInstance
import core.config.FeatureFlags
import core.rest.interceptor.EncryptionInterceptor
import core.rest.interceptor.GzipInterceptor
import core.rest.interceptor.Interceptor
import kotlinx.serialization.json.JsonObject

/** Builds the SDK's REST requests against the base URL of the instance's config. */
object NetworkRequestHelper {

    /**
     * A builder on the base URL ([app.bootstrap.SdkConfig.baseUrl]); throws when none is set,
     * since the SDK has no other address to call.
     */
    @JvmStatic
    fun getBaseUriBuilder(sdkInstance: SdkInstance): Uri.Builder {
        val baseUrl = sdkInstance.initConfig.baseUrl
        check(baseUrl.isNotBlank()) { "No base URL set in the SDK config" }
        return Uri.parse(baseUrl).buildUpon()
    }

    /**
     * A POST builder for [uri] with the instance's default headers; the request is encrypted
     * with [encryptionKey] when that key is enabled.
     */
    @JvmStatic
    fun getRequestBuilder(
        uri: Uri,
        sdkInstance: SdkInstance,
        encryptionKey: NetworkDataEncryptionKey,
        defaultHeaders: Map<String, Any?>?,
        shouldAuthenticateRequest: Boolean,
    ): RequestBuilder {
        val builder = RequestBuilder(uri, RequestType.POST)
        defaultHeaders?.forEach { (key, value) -> if (value != null) builder.addHeader(key, value.toString()) }
        builder.encryptionKey = encryptionKey
        builder.shouldAuthenticateRequest = shouldAuthenticateRequest && FeatureFlags.isAuthenticationEnabled
        builder.isLoggingEnabled = true
        return builder
    }
}

/** Collects the parts of a [NetworkRequest]; [build] adds the gzip and encryption steps. */
class RequestBuilder(private val uri: Uri, private val requestType: RequestType) {
    private val headers = LinkedHashMap<String, String>()
    var body: JsonObject? = null
    var contentType = "application/json"
    var connectionTimeout = 10
    var isLoggingEnabled = false
    var encryptionKey: NetworkDataEncryptionKey = NetworkDataEncryptionKey.disabled()
    var shouldCloseConnection = false
    var shouldAuthenticateRequest = false

    fun addHeader(key: String, value: String): RequestBuilder {
        headers[key] = value
        return this
    }

    fun build(): NetworkRequest {
        val interceptors = mutableListOf<Interceptor>(GzipInterceptor())
        if (encryptionKey.isEnabled) interceptors.add(EncryptionInterceptor())
        return NetworkRequest(
            requestType, headers.toMap(), body, contentType, uri, connectionTimeout, isLoggingEnabled,
            interceptors, encryptionKey, shouldCloseConnection, shouldAuthenticateRequest
        )
    }
}
