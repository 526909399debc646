/*
 * Stores CampaignStats as a plain map from string keys to lists of InAppStatEvent. It reuses the
 * map serializer's descriptor, so formats see an ordinary map.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import stats.CampaignStats
import stats.InAppStatEvent

internal object StringListMapSerializer : KSerializer<CampaignStats> {

    val mapSerializer = MapSerializer(String.serializer(), ListSerializer(InAppStatEvent.serializer()))

    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    override fun serialize(encoder: Encoder, value: CampaignStats) {
        encoder.encodeSerializableValue(mapSerializer, value.reasons)
    }

    /**
     * Duplicate events under one key collapse into one, and first-seen order is kept.
     */
    override fun deserialize(decoder: Decoder): CampaignStats {
        val map = decoder.decodeSerializableValue(mapSerializer)

        // Duplicates are found by InAppStatEvent equality, so [a, b, a] reads back as [a, b].
        // serialize writes lists unchanged, so a round trip can shorten them.
        val map2 = map.mapValues { entry -> entry.value.toMutableSet().toMutableList() }.toMutableMap()

        return CampaignStats(
            reasons = map2,
        )
    }
}
