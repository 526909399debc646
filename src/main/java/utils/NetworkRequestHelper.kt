package utils

import android.net.Uri
import app.attributes.NetworkDataEncryptionKey
import app.attributes.NetworkRequest
import app.attributes.RequestType
import app.model.SdkInstance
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
     * ask for gzip and, when the key is enabled, encrypt the body.
     */
    class RequestBuilder(
        private val uri: Uri,
        private val requestType: RequestType,
        private val encryptionKey: NetworkDataEncryptionKey,
        private val shouldAuthenticate: Boolean,
    ) {
        private val headers = LinkedHashMap<String, String>()

        var body: JsonObject? = null

        fun addHeader(key: String, value: String): RequestBuilder {
            headers[key] = value
            return this
        }

        fun build(): NetworkRequest {
            val interceptors = mutableListOf<Interceptor>(GzipInterceptor())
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
