/*
 * A parcelable result that carries a version, a result code and an optional Intent, and also
 * serves as a Result whose status comes from the code. writeToParcel lays the three fields out
 * under ids 1 to 3 inside one object header. CREATOR rebuilds instances from that layout.
 */
package parcelable.results

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import app.parcel.ParcelWriter

class IntentResult : com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable, Result {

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
     * Status follows resultCode alone: 0 gives RESULT_SUCCESS, any other value RESULT_CANCELED; data is never
     * consulted.
     */
    override fun getStatus() = when (resultCode) {
        0 -> Status.RESULT_SUCCESS
        else -> Status.RESULT_CANCELED
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Every field write must sit between this call and finishObjectHeader(out, pos).
        val pos = ParcelWriter.beginObjectHeader(out)
        ParcelWriter.writeInt(out, 1, version)
        ParcelWriter.writeInt(out, 2, resultCode)
        ParcelWriter.writeParcelable(out, 3, data, flags, false)
        ParcelWriter.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentResult> = IntentResultCreator()
    }
}
