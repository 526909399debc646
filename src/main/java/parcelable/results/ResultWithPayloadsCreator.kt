/*
 * Rebuilds a ResultWithPayloads from a safe-parcel by reading field headers up to the object's end
 * and dispatching on each field id. Ids 1 to 3 fill the version, connection result and info, and
 * other ids are skipped. A field absent from the parcel keeps its default of 0 or null.
 */
package parcelable.results

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.internal.J_2

/** Reads a [ResultWithPayloads] back from the fields its writeToParcel wrote, by field id. */
class ResultWithPayloadsCreator : Parcelable.Creator<ResultWithPayloads> {

    override fun createFromParcel(parcel: Parcel): ResultWithPayloads {
        // The returned value is the end position of this object's data, and the loop below reads
        // fields until the position reaches it.
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var version = 0
        var connectionResult: ConnectionResult? = null
        var info: J_2? = null
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> version = SafeParcelReader.readInt(parcel, header)
                2 -> connectionResult = SafeParcelReader.createParcelable(parcel, header, ConnectionResult.CREATOR)
                3 -> info = SafeParcelReader.createParcelable(parcel, header, J_2.CREATOR)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Checks that the reader stopped exactly at end, so an overrun by a field is not passed
        // over.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return ResultWithPayloads(version, connectionResult, info)
    }

    override fun newArray(size: Int): Array<ResultWithPayloads?> = arrayOfNulls(size)
}
