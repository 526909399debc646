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
     * Each value becomes a mutable list without repeats. Duplicate events under one key collapse,
     * and first-seen order is kept.
     */
    override fun deserialize(decoder: Decoder): CampaignStats {
        @Suppress("UNCHECKED_CAST")
        val map = decoder.decodeSerializableValue(mapSerializer) as Map<String, Collection<InAppStatEvent>>

        val map2 = map.mapValues { entry -> entry.value.toMutableSet().toMutableList() }.toMutableMap()

        return CampaignStats(
            reasons = map2,
        )
    }
}
