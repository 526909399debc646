package parcelable.results

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import app.parcel.ParcelWriter as j_2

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
        val pos = j_2.beginObjectHeader(out)
        j_2.writeInt(out, 1, version)
        j_2.writeInt(out, 2, resultCode)
        j_2.writeParcelable(out, 3, data, flags, false)
        j_2.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IntentResult> = IntentResultCreator()
    }
}
