/*
 * Serializable stat event with the short JSON keys t and cids; campaign ids default to empty.
 */
package stats

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.inapp.internal.model.stats.InAppStatEvent")
internal data class InAppStatEvent(
    @SerialName("t") val timeStamp: String,
    @SerialName("cids") val campaignIds: List<String> = emptyList(),
)
