/*
 * Maps reason strings to lists of stat events, serialized with the custom StringListMapSerializer.
 */
package stats

import app.serialization.StringListMapSerializer
import kotlinx.serialization.Serializable

@Serializable(with = StringListMapSerializer::class)
internal data class CampaignStats(val reasons: MutableMap<String, MutableList<InAppStatEvent>> = mutableMapOf())
