package app.serialization

import stats.CampaignStats
import stats.InAppStatEvent

object StringListMapSerializer : Pb.a_2<CampaignStats> {

    val mapSerializer = Qb.a_2.b(Qb.a_2.a(InAppStatEvent.serializer()))

    val descriptor = mapSerializer.c

    override fun c(encoder: Sb.f_2, value: CampaignStats) {
        encoder.C(mapSerializer, value.reasons)
    }

    /**
     * Each value becomes a mutable set. Duplicate events under one key collapse, and first-seen
     * order is kept.
     */
    override fun a(decoder: Sb.e_2): CampaignStats {
        @Suppress("UNCHECKED_CAST")
        val map = decoder.d(mapSerializer) as Map<String, Collection<InAppStatEvent>>

        val map2 = map.mapValues { entry -> entry.value.toMutableSet() }.toMutableMap()

        return CampaignStats(
            reasons = map2,
        )
    }

    override fun d(): Rb.e_2 {
        return descriptor
    }
}
