/*
 * Rebuilds an email credential from a parcel in the SafeParcelable layout. The object header gives
 * the end position, and each field header's id picks the value to read: strings for ids 1 to 4 and
 * a boolean for id 5. A field that is absent keeps its default, null or false.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader

/** Reads a [EmailAuthCredential] back from the fields its writeToParcel wrote, by field id. */
class EmailAuthCredentialCreator : Parcelable.Creator<EmailAuthCredential> {

    override fun createFromParcel(parcel: Parcel): EmailAuthCredential {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var email: String? = null
        var password: String? = null
        var emailLink: String? = null
        var tenantId: String? = null
        var forceSameDevice = false
        // Each pass reads one header and consumes that field's body, so the loop stops at the end
        // position. An unknown id is skipped rather than rejected.
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> email = SafeParcelReader.createString(parcel, header)
                2 -> password = SafeParcelReader.createString(parcel, header)
                3 -> emailLink = SafeParcelReader.createString(parcel, header)
                4 -> tenantId = SafeParcelReader.createString(parcel, header)
                5 -> forceSameDevice = SafeParcelReader.readBoolean(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Fails when reading did not stop exactly at the end the object header gave.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return EmailAuthCredential(email, password, emailLink, tenantId, forceSameDevice)
    }

    override fun newArray(size: Int): Array<EmailAuthCredential?> = arrayOfNulls(size)
}
