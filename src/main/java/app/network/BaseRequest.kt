package app.network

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
    /** A copy of [request] with its own [mergeRequests]. */
    constructor(request: BaseRequest, mergeRequests: Boolean) : this(request.appId, request.platformInfo, mergeRequests)
}
