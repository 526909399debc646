package datetime.serializers

import Tb.f0_2

public object TimeZoneSerializer : Pb.a_2<Ib.l_2> {
    private val descriptor: f0_2 = Rb.k_2.a("kotlinx.datetime.TimeZone", Rb.d_2.i_2.a)

    override fun d(): Rb.e_2 = descriptor

    override fun c(encoder: Sb.f_2, value: Ib.l_2) {
        // Written as the zone id string alone; decoding reads that one string back.
        encoder.E(value.a.id)
    }

    override fun a(decoder: Sb.e_2): Ib.l_2 =
        Ib.l_2.a_2.b(decoder.o())
}
