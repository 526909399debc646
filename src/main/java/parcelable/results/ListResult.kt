package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import java.util.ArrayList
import app.parcel.ParcelWriter

class ListResult : com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable, Result {

    val items: ArrayList<*>?

    val message: String?

    constructor(message: String?, items: ArrayList<*>?) {
        this.message = message
        this.items = items
    }

    /**
     * Status depends only on message: null gives RESULT_CANCELED, any non-null message RESULT_SUCCESS, whatever
     * items holds.
     */
    override fun getStatus() = when (message) {
        null -> Status.RESULT_CANCELED
        else -> Status.RESULT_SUCCESS
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field writes stay between this call and finishObjectHeader(out, pos); items is id 1, message id 2.
        val pos = ParcelWriter.beginObjectHeader(out)
        ParcelWriter.writeStringList(out, 1, items as List<String>?, false)
        ParcelWriter.writeString(out, 2, message, false)
        ParcelWriter.finishObjectHeader(out, pos)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListResult> = ListResultCreator()
    }
}
