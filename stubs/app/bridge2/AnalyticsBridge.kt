// Stand-in for the Flutter analytics plug-in and the analytics service it drives (no registry
// serves either): what the plug-in's channel calls reach, the bundle conversion and the task-to-reply
// routing. The service keeps what it is given in memory and sends nothing.
package app.bridge2

import android.os.Bundle
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** The analytics plug-in: its service, [analytics]. */
class AnalyticsBridge(@JvmField val analytics: Analytics = Analytics()) {

    /** The analytics service of one app, kept in memory. */
    class Analytics(@JvmField val a: Service = Service()) {

        /** Events logged so far: name and parameters. */
        val events: MutableList<Pair<String, Bundle?>> get() = a.events

        fun logEvent(name: String, parameters: Bundle?) {
            val merged = Bundle()
            a.defaultParameters?.let { merged.putAll(it) }
            parameters?.let { merged.putAll(it) }
            if (a.collectionEnabled) a.events.add(name to merged)
        }

        fun setUserProperty(name: String, value: String?) {
            if (value == null) a.userProperties.remove(name) else a.userProperties[name] = value
        }

        fun setUserId(id: String?) {
            a.userId = id
        }

        fun setAnalyticsCollectionEnabled(enabled: Boolean) {
            a.collectionEnabled = enabled
        }

        fun setSessionTimeoutDuration(milliseconds: Long) {
            a.sessionTimeoutMillis = milliseconds
        }

        fun setDefaultEventParameters(parameters: Bundle?) {
            a.defaultParameters = parameters
        }

        /** The id of this app instance. */
        val appInstanceId: Task<String?> get() = Tasks.forResult(a.instanceId)

        /** The current session id; the stand-in runs no session, so null. */
        val sessionId: Task<Long?> get() = Tasks.forResult(null)
    }

    /** The service's state. */
    class Service {
        @JvmField val events: MutableList<Pair<String, Bundle?>> = ArrayList()
        @JvmField val userProperties: MutableMap<String, String> = LinkedHashMap()
        @JvmField var userId: String? = null
        @JvmField var collectionEnabled = true
        @JvmField var sessionTimeoutMillis = 1_800_000L
        @JvmField var defaultParameters: Bundle? = null
        @JvmField var instanceId: String = UUID.randomUUID().toString()

        /** Resets the collected analytics data and gives the app instance a new id. */
        fun zzs() {
            events.clear()
            userProperties.clear()
            userId = null
            instanceId = UUID.randomUUID().toString()
        }
    }

    companion object {

        /**
         * The parameters of an event as a Bundle: strings, whole numbers (as long), other numbers
         * (as double), booleans, nested maps (as Bundles) and lists of maps (as Bundle lists).
         * Null gives null.
         */
        @JvmStatic
        fun createBundle(map: Map<String, Any?>?): Bundle? {
            if (map == null) return null
            val bundle = Bundle()
            for ((key, value) in map) {
                when (value) {
                    null -> bundle.putString(key, null)
                    is String -> bundle.putString(key, value)
                    is Int, is Long, is Short, is Byte -> bundle.putLong(key, (value as Number).toLong())
                    is Number -> bundle.putDouble(key, value.toDouble())
                    is Boolean -> bundle.putBoolean(key, value)
                    is Map<*, *> -> {
                        @Suppress("UNCHECKED_CAST")
                        bundle.putParcelable(key, createBundle(value as Map<String, Any?>))
                    }
                    is Iterable<*> -> {
                        val list = ArrayList<Bundle>()
                        for (item in value) {
                            if (item !is Map<*, *>) {
                                throw IllegalArgumentException("Unsupported value type: ${item?.javaClass?.canonicalName} in list at key $key")
                            }
                            @Suppress("UNCHECKED_CAST")
                            createBundle(item as Map<String, Any?>)?.let { list.add(it) }
                        }
                        bundle.putParcelableArrayList(key, list)
                    }
                    else -> throw IllegalArgumentException("Unsupported value type: ${value.javaClass.canonicalName}")
                }
            }
            return bundle
        }

        /** Same as [createBundle]. */
        @JvmStatic
        fun toBundle(map: Map<String, Any?>?): Bundle? = createBundle(map)

        /** Sends a finished task's outcome to a reply that carries no value. */
        @JvmStatic
        fun completeWithVoid(task: Task<*>, reply: VoidReply) {
            if (task.isSuccessful) reply.success() else reply.error(failureOf(task))
        }

        /** Sends a finished task's result or failure to [reply]. */
        @JvmStatic
        fun completeWithResult(task: Task<*>, reply: ResultReply) {
            if (task.isSuccessful) reply.success(task.result) else reply.error(failureOf(task))
        }

        /** Hands a finished task's outcome to [callback] as a Result. */
        @JvmStatic
        fun handleTaskResult(task: Task<*>, callback: (Result<Any?>) -> Unit) {
            if (task.isSuccessful) callback(Result.success(task.result)) else callback(Result.failure(failureOf(task)))
        }

        private fun failureOf(task: Task<*>): Throwable =
            task.exception ?: Exception("An unknown error occurred")
    }
}
