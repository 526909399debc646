package app.analytics

import android.content.Context
import app.model.SdkInstance
import app.session.TrafficSource
import app.session.UserSession
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The user session of one SDK instance (one per instance id, from
 * [app.logs.ComponentRegistry.getDeviceController]). A session starts with the first event after
 * [SdkDefaults.SessionConfig.inactivityTimeout][app.defaults.SdkDefaults.SessionConfig] of
 * inactivity; each tracked event keeps it alive.
 */
class AnalyticsHandler(@JvmField val context: Context, @JvmField val sdkInstance: SdkInstance) {

    /** The current session; null until the first one starts. */
    @Volatile
    @JvmField
    var session: UserSession? = null

    /** Whether the app is in the foreground for this instance's session. */
    @Volatile
    @JvmField
    var sessionActive = false

    /** Whether a session was started in this process. */
    @Volatile
    @JvmField
    var sessionStarted = false

    /** The same as [session], under the name the event handler reads. */
    var userSession: UserSession?
        get() = session
        set(value) {
            session = value
        }

    /** Starts a new session, from [source] when the app was opened through a campaign. */
    @Synchronized
    fun startSession(context: Context, source: TrafficSource?): UserSession {
        val now = System.currentTimeMillis()
        val newSession = UserSession(UUID.randomUUID().toString(), isoTime(now), source, now)
        session = newSession
        sessionStarted = true
        sessionActive = true
        sdkInstance.logger.log { "Core_AnalyticsHandler startSession() : New session: ${newSession.sessionId}" }
        return newSession
    }

    /** Keeps [session] as the current one and marks it active now. */
    @Synchronized
    fun updateSession(context: Context, session: UserSession?) {
        session?.lastActiveTime = System.currentTimeMillis()
        this.session = session
        sdkInstance.logger.log { "Core_AnalyticsHandler updateSession() : ${session?.sessionId}" }
    }

    /** Called for every tracked event: starts a new session when the last one expired. */
    @Synchronized
    fun handle(event: Any?) {
        val current = session
        val timeout = sdkInstance.remoteConfig.sessionConfig.inactivityTimeout
        if (current == null || current.lastActiveTime + timeout < System.currentTimeMillis()) {
            sdkInstance.logger.log { "Core_AnalyticsHandler onEventTracked() : Session expired." }
            startSession(context, null)
            return
        }
        current.lastActiveTime = System.currentTimeMillis()
    }

    /** A notification click opens a new session from its source when the current one expired. */
    @Synchronized
    fun onNotificationClicked(source: TrafficSource?) {
        val current = session
        val timeout = sdkInstance.remoteConfig.sessionConfig.inactivityTimeout
        if (current == null || current.lastActiveTime + timeout < System.currentTimeMillis()) {
            startSession(context, source)
        } else {
            updateNotificationClickSource(source)
        }
    }

    /** Records [source] as the current session's traffic source. */
    @Synchronized
    fun updateNotificationClickSource(source: TrafficSource?) {
        val current = session ?: return
        current.trafficSource = source
        sdkInstance.logger.log { "Core_AnalyticsHandler updateNotificationClickSource() : $source" }
    }

    /** Forgets the session, as for a new user. */
    @Synchronized
    fun clearDeviceData() {
        session = null
        sessionStarted = false
    }

    private fun isoTime(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(Date(millis))
}
