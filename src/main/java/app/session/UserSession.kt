package app.session

/** The current user session: its id, when it started, where the user came from, when last active. */
class UserSession(
    @JvmField val sessionId: String,
    @JvmField val startTime: String,
    @JvmField var source: TrafficSource?,
    @JvmField var lastActiveTime: Long,
) {
    /** The session's traffic source under the name the session handlers use (same as [source]). */
    var trafficSource: TrafficSource?
        get() = source
        set(value) {
            source = value
        }

    override fun toString(): String =
        "UserSession(sessionId=$sessionId, startTime=$startTime, source=$source, lastActiveTime=$lastActiveTime)"
}
