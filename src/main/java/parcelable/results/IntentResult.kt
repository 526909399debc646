package parcelable.results

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import kotlin.jvm.internal.j_2

class IntentResult : s4.a_2, Result {

    val version: Int

    val resultCode: Int

    val data: Intent?

    constructor() : this(2, 0, null)

    constructor(version: Int, resultCode: Int, data: Intent?) {
        this.version = version
        this.resultCode = resultCode
        this.data = data
    }

    /**
     * Status follows resultCode alone: 0 gives Status.e, any other value Status.s; data is never
     * consulted.
     */
    override fun getStatus() = when (resultCode) {
        0 -> Status.e
        else -> Status.s
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Every field write must sit between this call and U(pos, out).
        val pos = j_2.T(20293, out)
        // The 4 matches the four bytes writeInt puts down next.
        j_2.S(out, 1, 4)
        out.writeInt(version)
        j_2.S(out, 2, 4)
        out.writeInt(resultCode)
        j_2.N(out, 3, data, flags, false)
        j_2.U(pos, out)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentResult> = P4.c_2()
    }
}
