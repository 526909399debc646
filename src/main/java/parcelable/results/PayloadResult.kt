package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.H_2
import app.parcel.ParcelWriter as j_2

class PayloadResult : com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    val version: Int

    val payload: H_2?

    constructor(version: Int, payload: H_2?) {
        this.version = version
        this.payload = payload
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val pos = j_2.beginObjectHeader(out)
        j_2.writeInt(out, 1, version)
        j_2.writeParcelable(out, 2, payload, flags, false)
        j_2.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayloadResult> = PayloadResultCreator()
    }
}
