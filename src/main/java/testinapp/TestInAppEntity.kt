package testinapp

import org.json.JSONObject

/**
 * A recorded test in-app event as it is kept and sent: its [name], its [attributes], the state the
 * app was in ([currentState]: the screen and the in-app contexts) and when it happened ([time],
 * ISO; also read as [timestamp]). Uploads read it as a test in-app event.
 */
class TestInAppEntity(
    @JvmField val name: String,
    @JvmField val attributes: JSONObject,
    @JvmField val currentState: CurrentState,
    @JvmField val time: String
) {
    /** The screen shown ([screenName], empty when none) and the in-app contexts the app set ([context]). */
    class CurrentState(@JvmField val screenName: String, @JvmField val context: Set<String>) {
        fun toJson(): JSONObject = JSONObject().put("screenName", screenName).put("context", org.json.JSONArray(context))

        override fun toString(): String = "CurrentState(screenName=$screenName, context=$context)"
    }

    /** The same as [time]. */
    val timestamp: String get() = time

    fun toJson(): JSONObject = JSONObject()
        .put("name", name)
        .put("attributes", attributes)
        .put("currentState", currentState.toJson())
        .put("timestamp", time)

    override fun toString(): String = "TestInAppEntity(name=$name, attributes=$attributes, currentState=$currentState, time=$time)"
}
