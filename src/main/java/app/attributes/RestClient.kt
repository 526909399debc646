package app.attributes

import app.model.SdkInstance
import core.rest.interceptor.CallServerInterceptor
import core.rest.interceptor.DecryptionInterceptor
import core.rest.interceptor.Interceptor
import core.rest.interceptor.InterceptorChain

/**
 * Runs one [NetworkRequest]: its own interceptors, then the HTTP call, then (for an encrypted
 * request) the decryption of the answer. Failures come back as a [FailureResponse].
 */
class RestClient(private val request: NetworkRequest, private val sdkInstance: SdkInstance) {

    @JvmField
    val label = "Core_RestClient"

    fun execute(): NetworkResponse {
        sdkInstance.logger.log { "$label execute(): ${request.requestType} ${request.uri}" }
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
