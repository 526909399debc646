package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.android.gms.common.internal.Preconditions
import kotlin.jvm.internal.j_2

class EmailAuthCredential(
  val email: String?,
  val password: String?,
  val emailLink: String?,
  var tenantId: String?,
  var forceSameDevice: Boolean,
) : AuthCredential() {
  /**
   * Requires a non-empty email and at least one of password or emailLink. Otherwise construction
   * throws, so every instance carries one of them.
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
      // When both password and emailLink are set, password wins.
      return if (!TextUtils.isEmpty(password)) {
        "password"
      } else {
        "emailLink"
      }
    }

  /**
   * Copies the current tenantId and forceSameDevice, because both are vars that can change after
   * construction.
   */
  override fun copyCredential(): AuthCredential {
    return EmailAuthCredential(email, password, emailLink, tenantId, forceSameDevice)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val parcelSize: Int = j_2.T(20293, dest)
    j_2.O(dest, 1, email, false)
    j_2.O(dest, 2, password, false)
    j_2.O(dest, 3, emailLink, false)
    j_2.O(dest, 4, tenantId, false)
    // Field 5 is a boolean stored as a 4-byte int.
    j_2.S(dest, 5, 4)
    dest.writeInt(if (forceSameDevice) 1 else 0)
    j_2.U(parcelSize, dest)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<EmailAuthCredential> = EmailAuthCredentialCreator()
  }
}
