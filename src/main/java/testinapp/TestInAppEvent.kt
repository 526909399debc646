package testinapp

import org.json.JSONObject

/**
 * One event of a test in-app session: its [name], the app state when it happened, its
 * [timestamp] as text and its [attributes].
 */
data class TestInAppEvent(
    val name: String,
    val currentState: CurrentState,
    val timestamp: String,
    val attributes: JSONObject,
) {
    /** The screen shown and the app contexts set when the event happened. */
    data class CurrentState(val screenName: String?, val context: Set<String>)
}
