package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.H_2
import kotlin.jvm.internal.j_2

class PayloadResult : s4.a_2 {

    val version: Int

    val payload: H_2?

    constructor(version: Int, payload: H_2?) {
        this.version = version
        this.payload = payload
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val pos = j_2.T(20293, out)
        // The 4 matches the four bytes writeInt writes for version; payload follows under id 2.
        j_2.S(out, 1, 4)
        out.writeInt(version)
        j_2.N(out, 2, payload, flags, false)
        j_2.U(pos, out)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayloadResult> = P4.j_2()
    }
}
