/*
 * Holds everything one backend call needs, as read-only fields. RestClient copies the interceptors
 * list, then appends the HTTP call and, when the encryption key is enabled, decryption. It then
 * runs that chain with this request.
 */
package app.attributes

import android.net.Uri
import core.rest.interceptor.Interceptor
import org.json.JSONObject

/** One request to the SDK's backend, as the interceptors and the REST client see it. */
class NetworkRequest(
    @JvmField val requestType: RequestType,
    @JvmField val headers: Map<String, String>,
    @JvmField val requestBody: JSONObject?,
    @JvmField val contentType: String,
    @JvmField val uri: Uri,
    @JvmField val connectionTimeout: Int,
    @JvmField val isLoggingEnabled: Boolean,
    @JvmField val interceptors: List<Interceptor>,
    @JvmField val networkDataEncryptionKey: NetworkDataEncryptionKey,
    @JvmField val shouldCloseConnection: Boolean,
    @JvmField val shouldAuthenticateRequest: Boolean,
) {
    /**
     * The text shows only the method, URI, headers and body; the timeout, flags, interceptors and
     * encryption key are left out.
     */
    override fun toString(): String =
        "NetworkRequest(requestType=$requestType, uri=$uri, headers=$headers, requestBody=$requestBody)"
}
