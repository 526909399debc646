/*
 * Wraps a base request together with a log payload, with mergeRequests set to false.
 */
package app.log

import app.network.BaseRequest

class PayloadRequest internal constructor(
    request: BaseRequest, val payload: LogRequestPayload
) : BaseRequest(request, mergeRequests = false)
