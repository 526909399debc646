/*
 * Serializable map from identity names to arbitrary JSON values, where each name appears at most
 * once.
 */
package plugin.base.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.Serializable

@Serializable
data class UserIdentityData(
    val identity: Map<String, JsonElement>
)
