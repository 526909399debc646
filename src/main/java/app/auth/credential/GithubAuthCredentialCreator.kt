/*
 * Rebuilds a GitHub credential from a parcel by walking its field headers up to the object's end.
 * Field 1 gives the access token; other ids are skipped, and a missing token stays null.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader

/** Reads a [GithubAuthCredential] back from the fields its writeToParcel wrote, by field id. */
class GithubAuthCredentialCreator : Parcelable.Creator<GithubAuthCredential> {

    override fun createFromParcel(parcel: Parcel): GithubAuthCredential {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var accessToken: String? = null
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> accessToken = SafeParcelReader.createString(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end)
        return GithubAuthCredential(accessToken)
    }

    /**
     * Gives an array of nulls of the requested size, as Parcelable.Creator requires.
     */
    override fun newArray(size: Int): Array<GithubAuthCredential?> = arrayOfNulls(size)
}
