/*
 * Rebuilds a ListResult from a safe-parcel by reading field headers up to the object's end offset
 * and matching each by its id, passing over ids it does not know.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader

/** Reads a [ListResult] back from the fields its writeToParcel wrote, by field id. */
class ListResultCreator : Parcelable.Creator<ListResult> {

    override fun createFromParcel(parcel: Parcel): ListResult {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var items: ArrayList<String>? = null
        var message: String? = null
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                // Field 1 is read as a string list and field 2 as a string; either one that is
                // absent stays null.
                1 -> items = SafeParcelReader.createStringList(parcel, header)
                2 -> message = SafeParcelReader.createString(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end)
        // The constructor takes the message first and the list second, the reverse of their field
        // ids.
        return ListResult(message, items)
    }

    override fun newArray(size: Int): Array<ListResult?> = arrayOfNulls(size)
}
