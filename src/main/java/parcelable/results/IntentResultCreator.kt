/*
 * Rebuilds an IntentResult from a safe-parcel: the object header gives the end offset, each field
 * header is matched by its id until that offset, and the three values go to the constructor once
 * the object is consumed.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import android.content.Intent

/** Reads a [IntentResult] back from the fields its writeToParcel wrote, by field id. */
class IntentResultCreator : Parcelable.Creator<IntentResult> {

    override fun createFromParcel(parcel: Parcel): IntentResult {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var version = 0
        var resultCode = 0
        var data: Intent? = null
        // Fields may come in any order; an id that never appears leaves its default, 0 for the
        // ints and null for the Intent.
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> version = SafeParcelReader.readInt(parcel, header)
                2 -> resultCode = SafeParcelReader.readInt(parcel, header)
                3 -> data = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Throws when reading did not stop exactly at the object's end offset, so no result is
        // built from a misread parcel.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return IntentResult(version, resultCode, data)
    }

    override fun newArray(size: Int): Array<IntentResult?> = arrayOfNulls(size)
}
