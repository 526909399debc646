package app.network

import app.attributes.NetworkDataEncryptionKey
import app.session2.PlatformInfo

/**
 * What every request to the backend carries: the app id, the platform the SDK runs on, and
 * whether the backend may merge it with other requests.
 */
open class BaseRequest(
    @JvmField val appId: String,
    @JvmField val platformInfo: PlatformInfo,
    @JvmField val mergeRequests: Boolean = true,
) {
    /** The encryption key of the request body (off unless set). */
    @JvmField
    var encryptionKey: NetworkDataEncryptionKey = NetworkDataEncryptionKey.disabled()

    /** A copy of [request], with its own [mergeRequests] when given. */
    constructor(request: BaseRequest, mergeRequests: Boolean = request.mergeRequests) :
        this(request.appId, request.platformInfo, mergeRequests) {
        encryptionKey = request.encryptionKey
    }
}
