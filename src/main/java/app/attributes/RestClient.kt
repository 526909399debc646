package app.attributes

import app.model.SdkInstance
import core.rest.interceptor.CallServerInterceptor
import core.rest.interceptor.DecryptionInterceptor
import core.rest.interceptor.Interceptor
import core.rest.interceptor.InterceptorChain

/**
 * Makes one call to the SDK's backend: the request's own interceptors run first, then the HTTP
 * call, then (for an encrypted request) the decryption of the answer. A 2xx status gives a
 * [SuccessResponse] with the body; any other status, or a call that failed, a [FailureResponse].
 */
class RestClient(@JvmField val request: NetworkRequest, @JvmField val sdkInstance: SdkInstance) {
    @JvmField
    val label: String = "Core_RestClient"

    fun execute(): NetworkResponse {
        if (request.isLoggingEnabled) sdkInstance.logger.log { "$label execute(): ${request.requestType} ${request.uri}" }
        val interceptors = ArrayList<Interceptor>(request.interceptors)
        interceptors.add(CallServerInterceptor())
        if (request.networkDataEncryptionKey.isEnabled) interceptors.add(DecryptionInterceptor())
        return try {
            InterceptorChain.start(interceptors, request, sdkInstance).delegate
        } catch (throwable: Throwable) {
            sdkInstance.logger.log(1, throwable) { "$label execute(): " }
            FailureResponse(-100, throwable.message ?: "", emptyMap())
        }
    }
}
