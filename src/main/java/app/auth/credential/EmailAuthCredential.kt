/*
 * Email credential that needs a non-empty email plus either a password or an email link, checked
 * when it is built, and picks its sign-in method from which of the two is set.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.android.gms.common.internal.Preconditions
import app.parcel.ParcelWriter

class EmailAuthCredential(
  val email: String?,
  val password: String?,
  val emailLink: String?,
  var tenantId: String?,
  var forceSameDevice: Boolean,
) : AuthCredential() {
  /**
   * These checks run on every construction, copies included, so a blank email, or neither password
   * nor link, throws before the object exists.
   */
  init {
    Preconditions.checkNotEmpty(email)
    if (TextUtils.isEmpty(password) && TextUtils.isEmpty(emailLink)) {
      throw IllegalArgumentException(
        "Cannot create an EmailAuthCredential without a password or emailLink."
      )
    }
  }

  override val provider: String
    get() {
      return "password"
    }

  override val signInMethod: String
    get() {
      // Password wins when both are set: password "x" together with an email link still gives
      // "password".
      return if (!TextUtils.isEmpty(password)) {
        "password"
      } else {
        "emailLink"
      }
    }

  override fun copyCredential(): AuthCredential {
    return EmailAuthCredential(email, password, emailLink, tenantId, forceSameDevice)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val parcelSize: Int = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, email, false)
    ParcelWriter.writeString(dest, 2, password, false)
    ParcelWriter.writeString(dest, 3, emailLink, false)
    ParcelWriter.writeString(dest, 4, tenantId, false)
    // The Boolean is written as the Int 1 or 0.
    ParcelWriter.writeInt(dest, 5, if (forceSameDevice) 1 else 0)
    ParcelWriter.finishObjectHeader(dest, parcelSize)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<EmailAuthCredential> = EmailAuthCredentialCreator()
  }
}
