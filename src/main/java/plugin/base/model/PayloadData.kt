/*
 * Serializable payload whose instanceMeta is written under the JSON key accountMeta, with data
 * holding optional arbitrary JSON.
 */
package plugin.base.model

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PayloadData(
    @SerialName("accountMeta")
    val instanceMeta: InstanceMeta,
    val data: JsonElement?
)
