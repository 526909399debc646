package app.attributes

import android.net.Uri
import core.rest.interceptor.Interceptor
import kotlinx.serialization.json.JsonObject

/** The request held in an interceptor context (kind 0 of [ConditionManager]). */
typealias Request = NetworkRequest

/** The response held in an interceptor context (kind 0 of [ConditionManager]). */
typealias Response = NetworkResponse

/**
 * One REST call: method, headers, JSON body, target, and the [interceptors] that
 * [RestClient] runs it through.
 */
class NetworkRequest(
    @JvmField val requestType: RequestType,
    @JvmField val headers: Map<String, String>,
    @JvmField val requestBody: JsonObject?,
    @JvmField val contentType: String,
    @JvmField val uri: Uri,
    @JvmField val connectionTimeout: Int,
    @JvmField val isLoggingEnabled: Boolean,
    @JvmField val interceptors: List<Interceptor>,
    @JvmField val networkDataEncryptionKey: NetworkDataEncryptionKey,
    @JvmField val shouldCloseConnection: Boolean,
    @JvmField val shouldAuthenticateRequest: Boolean,
) {
    override fun toString(): String =
        "NetworkRequest(requestType=$requestType, uri=$uri, headers=$headers, requestBody=$requestBody)"
}
