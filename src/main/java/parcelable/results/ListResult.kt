package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.Status
import java.util.ArrayList
import kotlin.jvm.internal.j_2

class ListResult : s4.a_2, Result {

    val items: ArrayList<*>?

    val message: String?

    constructor(message: String?, items: ArrayList<*>?) {
        this.message = message
        this.items = items
    }

    /**
     * Status depends only on message: null gives Status.s, any non-null message Status.e, whatever
     * items holds.
     */
    override fun getStatus() = when (message) {
        null -> Status.s
        else -> Status.e
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Field writes stay between this call and U(pos, out); items is id 1, message id 2.
        val pos = j_2.T(20293, out)
        j_2.P(out, 1, items)
        j_2.O(out, 2, message, false)
        j_2.U(pos, out)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ListResult> = P4.h_2()
    }
}
