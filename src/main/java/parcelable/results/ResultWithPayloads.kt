/*
 * A parcelable holding a version, an optional ConnectionResult and an optional J_2 value, written
 * as fields 1, 2 and 3 of one object header. Unlike IntentResult it is not a Result, so it has no
 * status. CREATOR supplies the reading side, which reads the same ids.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.J_2
import app.parcel.ParcelWriter

class ResultWithPayloads : com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    val version: Int

    val connectionResult: com.google.android.gms.common.ConnectionResult?

    val info: J_2?

    constructor(version: Int, connectionResult: com.google.android.gms.common.ConnectionResult?, info: J_2?) {
        this.version = version
        this.connectionResult = connectionResult
        this.info = info
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field ids 1 to 3 are written in order, all before finishObjectHeader(out, pos) closes the block.
        val pos = ParcelWriter.beginObjectHeader(out)
        ParcelWriter.writeInt(out, 1, version)
        ParcelWriter.writeParcelable(out, 2, connectionResult, flags, false)
        ParcelWriter.writeParcelable(out, 3, info, flags, false)
        ParcelWriter.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResultWithPayloads> = ResultWithPayloadsCreator()
    }
}
