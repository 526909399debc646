/*
 * Rebuilds a web sign-in credential from a parcel. Field ids 1 to 7 map to the provider id,
 * pending token, access token, a nested parcelable, session id, tenant id and secondary pending
 * token. Fields may arrive in any order, and an absent field stays null.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader
import com.google.android.gms.internal.firebase_auth_api.zzajb

/** Reads a [WebSignInCredential] back from the fields its writeToParcel wrote, by field id. */
class WebSignInCredentialCreator : Parcelable.Creator<WebSignInCredential> {

    override fun createFromParcel(parcel: Parcel): WebSignInCredential {
        val end = SafeParcelReader.validateObjectHeader(parcel)
        var providerId: String? = null
        var pendingToken: String? = null
        var accessToken: String? = null
        var webSignInCredential: zzajb? = null
        var sessionId: String? = null
        var tenantId: String? = null
        var secondaryPendingToken: String? = null
        // The loop ends at the position the object header gave; each header's id picks the reader,
        // and an unknown id is skipped.
        while (parcel.dataPosition() < end) {
            val header = SafeParcelReader.readHeader(parcel)
            when (SafeParcelReader.getFieldId(header)) {
                1 -> providerId = SafeParcelReader.createString(parcel, header)
                2 -> pendingToken = SafeParcelReader.createString(parcel, header)
                3 -> accessToken = SafeParcelReader.createString(parcel, header)
                // Unlike the others, field 4 is a nested parcelable, read through zzajb's CREATOR.
                4 -> webSignInCredential = SafeParcelReader.createParcelable(parcel, header, zzajb.CREATOR)
                5 -> sessionId = SafeParcelReader.createString(parcel, header)
                6 -> tenantId = SafeParcelReader.createString(parcel, header)
                7 -> secondaryPendingToken = SafeParcelReader.createString(parcel, header)
                else -> SafeParcelReader.skipUnknownField(parcel, header)
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end)
        // The arguments follow field ids 1 to 7 in order.
        return WebSignInCredential(providerId, pendingToken, accessToken, webSignInCredential, sessionId, tenantId, secondaryPendingToken)
    }

    override fun newArray(size: Int): Array<WebSignInCredential?> = arrayOfNulls(size)
}
