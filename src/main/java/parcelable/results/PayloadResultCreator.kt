/*
 * Rebuilds a PayloadResult from a safe-parcel: the object header gives the end offset, each field
 * header is matched by its id, and any other id is skipped over, so only fields 1 and 2 are kept.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.internal.H_2

/** Reads a [PayloadResult] back from the fields its writeToParcel wrote, by field id. */
class PayloadResultCreator : Parcelable.Creator<PayloadResult> {

    override fun createFromParcel(parcel: Parcel): PayloadResult {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var version = 0
        var payload: H_2? = null
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> version = SafeParcelReader.readInt(parcel, header)
                // Field 2 is a nested parcelable read with H_2's CREATOR; without it the payload
                // stays null, and without field 1 the version stays 0.
                2 -> payload = SafeParcelReader.createParcelable(parcel, header, H_2.CREATOR)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Reading must end exactly at the end offset, or the parcel is rejected before any result
        // is built.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return PayloadResult(version, payload)
    }

    override fun newArray(size: Int): Array<PayloadResult?> = arrayOfNulls(size)
}
