package core.rest.interceptor

import app.attributes.ResourceDispatcher

/**
 * One step of a REST call. It reads the call's context from the [InterceptorChain], may change
 * the request or the response, and hands on with [InterceptorChain.proceed] or answers itself.
 */
interface Interceptor {
    fun intercept(chain: InterceptorChain): ResourceDispatcher
}
