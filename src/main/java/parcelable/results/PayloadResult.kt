/*
 * A parcelable that pairs a version with an optional H_2 payload. writeToParcel writes the version
 * under id 1 and the payload under id 2, within one object header that ParcelWriter opens and
 * closes. CREATOR supplies the reading side.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.H_2
import app.parcel.ParcelWriter

class PayloadResult : com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    val version: Int

    val payload: H_2?

    constructor(version: Int, payload: H_2?) {
        this.version = version
        this.payload = payload
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        val pos = ParcelWriter.beginObjectHeader(out)
        ParcelWriter.writeInt(out, 1, version)
        ParcelWriter.writeParcelable(out, 2, payload, flags, false)
        ParcelWriter.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PayloadResult> = PayloadResultCreator()
    }
}
