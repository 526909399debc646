package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.J_2
import kotlin.jvm.internal.j_2

class ResultWithPayloads : s4.a_2 {

    val version: Int

    val connectionResult: r4.b_2?

    val info: J_2?

    constructor(version: Int, connectionResult: r4.b_2?, info: J_2?) {
        this.version = version
        this.connectionResult = connectionResult
        this.info = info
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field ids 1 to 3 are written in order, all before U(pos, out) closes the block.
        val pos = j_2.T(20293, out)
        // The 4 matches the four bytes writeInt puts down for version.
        j_2.S(out, 1, 4)
        out.writeInt(version)
        j_2.N(out, 2, connectionResult, flags, false)
        j_2.N(out, 3, info, flags, false)
        j_2.U(pos, out)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultWithPayloads> = P4.l_2()
    }
}
