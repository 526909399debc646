package core.authorization

import android.content.Context
import app.logs.ComponentRegistry
import app.model.SdkInstance

/**
 * The device authorisation of one SDK instance: the bearer token that authenticated requests
 * carry. A token is fetched from the backend when none is held, and fetched anew when the backend
 * refuses the one held. Callers lock on this object around [token].
 */
class AuthorizationHandler(@JvmField val context: Context, @JvmField val sdkInstance: SdkInstance) {

    /** A value read and written across threads. */
    class Value<T>(@Volatile @JvmField var value: T)

    /** Set when a fetch failed in this session, so requests stop asking until one succeeds. */
    @JvmField
    val authorizationFailed = Value(false)

    @JvmField
    val deviceAuthorised = Value(false)

    /** Failed fetches in a row in this session. */
    @JvmField
    val retryCounter = Value(0)

    @Volatile
    @JvmField
    var token: String? = null

    /** Fetches a token from the backend and holds it; null, and the failure noted, when that fails. */
    @Synchronized
    fun fetchToken(): String? {
        val fetched = try {
            ComponentRegistry.getAnalyticsManager(context, sdkInstance).authorizeDevice()
        } catch (t: Throwable) {
            sdkInstance.logger.log(1, t) { "Core_AuthorizationHandler validateDevice(): " }
            null
        }
        if (fetched.isNullOrBlank()) {
            authorizationFailed.value = true
            deviceAuthorised.value = false
            retryCounter.value = retryCounter.value + 1
            sdkInstance.logger.log(2) {
                "Core_AuthorizationHandler trySchedulingDeviceAuthorization(): Retry Count: ${retryCounter.value}"
            }
            return null
        }
        token = fetched
        authorizationFailed.value = false
        deviceAuthorised.value = true
        retryCounter.value = 0
        return fetched
    }

    /**
     * Called when the backend refused [oldToken]: a token fetched meanwhile by another request is
     * returned as it is, else a new one is fetched.
     */
    @Synchronized
    fun refreshAuthToken(oldToken: String?): String? {
        val current = token
        if (current != null && current != oldToken) return current
        token = null
        return fetchToken()
    }
}
