/*
 * Rebuilds a Facebook credential from a parcel. Only field 1, the access token, is read, and every
 * other field id is skipped. When field 1 is missing, the token passed to the constructor stays
 * null.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader

/** Reads a [FacebookAuthCredential] back from the fields its writeToParcel wrote, by field id. */
class FacebookAuthCredentialCreator : Parcelable.Creator<FacebookAuthCredential> {

    override fun createFromParcel(parcel: Parcel): FacebookAuthCredential {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var accessToken: String? = null
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> accessToken = SafeParcelReader.createString(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        // Fails when the read position is not exactly at the end that the object header gave.
        SafeParcelReader.ensureAtEnd(parcel, end)
        return FacebookAuthCredential(accessToken)
    }

    override fun newArray(size: Int): Array<FacebookAuthCredential?> = arrayOfNulls(size)
}
