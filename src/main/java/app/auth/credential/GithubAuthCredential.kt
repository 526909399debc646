/*
 * Credential holding a non-empty access token; provider and sign-in method are both "github.com",
 * and the token is the only value written to the Parcel.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.Preconditions
import app.parcel.ParcelWriter

class GithubAuthCredential(val accessToken: String?) : AuthCredential() {
  init {
    Preconditions.checkNotEmpty(accessToken)
  }

  override val provider: String
    get() {
      return "github.com"
    }

  override val signInMethod: String
    get() {
      return "github.com"
    }

  override fun copyCredential(): AuthCredential {
    return GithubAuthCredential(accessToken)
  }

  /**
   * Fields are tagged by number so a reader matches them by id; the token goes under id 1, between
   * the header calls.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    val parcelSize: Int = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, accessToken, false)
    ParcelWriter.finishObjectHeader(dest, parcelSize)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<GithubAuthCredential> = GithubAuthCredentialCreator()
  }
}
