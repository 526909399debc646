package requests

import app.network.BaseRequest

/** A delete-user request: the common request data, its payload and its request id. */
class RequestPayload(
    request: BaseRequest,
    @JvmField val payload: IdentityPayload,
    @JvmField val requestId: String,
) : BaseRequest(request)
