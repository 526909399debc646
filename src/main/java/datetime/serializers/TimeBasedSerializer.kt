package datetime.serializers

public object TimeBasedSerializer : Pb.a_2<Ib.c_2.e_2> {
    private val descriptor: Rb.e_2 by lazy {
        Rb.k_2.b("kotlinx.datetime.TimeBased", arrayOf<Rb.e_2>(), Ob.l_2.a)
    }

    override fun d(): Rb.e_2 = descriptor

    override fun a(decoder: Sb.e_2): Ib.c_2.e_2 {
        decoder.c(descriptor).run {
            // Stays null until element 0 is read, so an absent field throws below instead of
            // defaulting to zero.
            var nanoseconds: Long? = null
            while (true) {
                when (val index = q(descriptor)) {
                    0 -> nanoseconds = i(descriptor, 0)
                    -1 -> break // no more elements to decode
                    else -> A5.x_2.l(index)
                }
            }
            b(descriptor)
            return Ib.c_2.e_2(nanoseconds ?: throw Pb.b_2("nanoseconds", descriptor.a()))
        }
    }

    override fun c(encoder: Sb.f_2, value: Ib.c_2.e_2) {
        encoder.c(descriptor).apply {
            // Only element 0 is written, the single index the decoder accepts.
            r(descriptor, 0, value.b)
            b(descriptor)
        }
    }
}
