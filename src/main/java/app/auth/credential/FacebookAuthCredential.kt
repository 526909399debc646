/*
 * Credential wrapping a non-empty access token that reports "facebook.com" as both provider and
 * sign-in method, and writes the token into a Parcel as field 1.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.Preconditions
import app.parcel.ParcelWriter

class FacebookAuthCredential(val accessToken: String?) : AuthCredential() {
  init {
    Preconditions.checkNotEmpty(accessToken)
  }

  override val provider: String
    get() {
      return "facebook.com"
    }

  override val signInMethod: String
    get() {
      return "facebook.com"
    }

  /**
   * The copy goes back through the constructor, so the token check runs again.
   */
  override fun copyCredential(): AuthCredential {
    return FacebookAuthCredential(accessToken)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val parcelSize: Int = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, accessToken, false)
    ParcelWriter.finishObjectHeader(dest, parcelSize)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<FacebookAuthCredential> = FacebookAuthCredentialCreator()
  }
}
