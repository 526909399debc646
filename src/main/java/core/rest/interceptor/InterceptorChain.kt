package core.rest.interceptor

import app.attributes.ConditionManager
import app.attributes.FailureResponse
import app.attributes.NetworkRequest
import app.attributes.NetworkResponse
import app.attributes.ResourceDispatcher
import app.model.SdkInstance

/** The request of an interceptor context (a kind-0 [ConditionManager]). */
internal val ConditionManager.request: NetworkRequest
    get() = first as NetworkRequest

/** The response of an interceptor context, null until the call has been made. */
internal val ConditionManager.response: NetworkResponse?
    get() = second as NetworkResponse?

/**
 * The position of a REST call in its list of interceptors. The interceptor at [index] gets this
 * chain; [proceed] runs the next one with the context it is given, and past the last one answers
 * with the context's response.
 */
class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    /** The context (request and, once called, response) this step works on. */
    @JvmField val interceptorRequest: ConditionManager,
    private val sdkInstance: SdkInstance,
) {
    val context: ConditionManager get() = interceptorRequest
    val requestContext: ConditionManager get() = interceptorRequest

    fun proceed(request: ConditionManager): ResourceDispatcher {
        val next = index + 1
        if (next >= interceptors.size) {
            return ResourceDispatcher(
                request.response
                    ?: FailureResponse(-100, "No response at the end of the interceptor chain", emptyMap())
            )
        }
        return interceptors[next].intercept(InterceptorChain(interceptors, next, request, sdkInstance))
    }

    /** The answer when an interceptor fails in a way it does not handle itself. */
    fun fallback(): ResourceDispatcher =
        ResourceDispatcher(FailureResponse(-100, "Request failed in an interceptor", emptyMap()))

    fun log(tag: String, message: String) {
        if (!interceptorRequest.request.isLoggingEnabled) return
        sdkInstance.logger.log(level = 4) { "$tag $message" }
    }

    fun logError(tag: String, message: String, throwable: Throwable?) {
        if (!interceptorRequest.request.isLoggingEnabled) return
        sdkInstance.logger.log(1, throwable) { "$tag $message" }
    }

    companion object {
        /** Runs [interceptors] on [request] from the first one. */
        fun start(interceptors: List<Interceptor>, request: NetworkRequest, sdkInstance: SdkInstance): ResourceDispatcher {
            val context = ConditionManager(request = request, response = null)
            if (interceptors.isEmpty()) return InterceptorChain(interceptors, -1, context, sdkInstance).proceed(context)
            return interceptors[0].intercept(InterceptorChain(interceptors, 0, context, sdkInstance))
        }
    }
}
