package app.billing

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/**
 * The app's billing client, reached by reflection: [client] (an instance of [clientClass]) is asked
 * with [queryMethod] for the purchases of one kind, with the parameters that [paramsBuilder]
 * makes, and answers through a listener of [listenerInterface]. The purchases it reports (their
 * JSON texts) are kept in [purchases].
 */
class BillingClientWrapper(
    @JvmField val client: Any?,
    @JvmField val clientClass: Class<*>,
    @JvmField val listenerInterface: Class<*>,
    @JvmField val queryMethod: Method,
    @JvmField val paramsBuilder: ParamsBuilder,
) {

    /** The purchases reported so far, as their JSON texts. */
    @JvmField
    val purchases: MutableList<String> = ArrayList()

    /** Builds the parameters of one query: the kind and the values the query is about. */
    fun interface ParamsBuilder {
        fun build(queryType: BillingReflection.QueryType, values: ArrayList<Any?>): Any?
    }

    /**
     * Answers the calls made on the billing listener: a response keeps the JSON of each reported
     * purchase and then runs [callback]; Object's own methods answer as for a plain object.
     */
    inner class ResponseHandler(private val callback: Runnable) : InvocationHandler {

        override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            when (method.name) {
                "toString" -> return "BillingResponseHandler"
                "hashCode" -> return System.identityHashCode(proxy)
                "equals" -> return proxy === args?.getOrNull(0)
            }
            if (method.name.startsWith("on") && method.name.endsWith("Response")) {
                val list = args?.getOrNull(1) as? List<*>
                list?.forEach { purchase ->
                    val json = purchase?.let { readJson(it) }
                    if (json != null) synchronized(purchases) { purchases.add(json) }
                }
                callback.run()
            }
            return null
        }

        private fun readJson(purchase: Any): String? = try {
            purchase.javaClass.getMethod("getOriginalJson").invoke(purchase) as? String
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}
