/*
 * Sign-in credential built from a provider id, tokens, session and tenant values, and an optional
 * wrapped credential. The provider id is passed through zzac.zzb once, and the result serves as
 * both provider and sign-in method. The credential can be copied, written to a Parcel as seven
 * numbered fields, or built from a wrapped credential alone through fromWebSignInCredential.
 */
package app.auth.credential

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzac
import com.google.android.gms.internal.firebase_auth_api.zzajb
import app.parcel.ParcelWriter

class WebSignInCredential(
  rawProviderId: String?,
  val pendingToken: String?,
  @JvmField val accessToken: String?,
  val webSignInCredential: zzajb?,
  val sessionId: String?,
  val tenantId: String?,
  val secondaryPendingToken: String?,
) : SignInCredential() {
  override val provider: String?
    get() {
      return providerId
    }

  override val signInMethod: String?
    get() {
      return providerId
    }

  override fun getAccessToken(): String? {
    return accessToken
  }

  /**
   * The stored providerId is handed back in as rawProviderId, so the copy runs it through zzac.zzb
   * again.
   */
  override fun copyCredential(): AuthCredential {
    return WebSignInCredential(
      providerId,
      pendingToken,
      accessToken,
      webSignInCredential,
      sessionId,
      tenantId,
      secondaryPendingToken,
    )
  }

  // Normalized once at construction.
  val providerId: String? = zzac.zzb(rawProviderId)

  override fun writeToParcel(dest: Parcel, flags: Int) {
    val parcelSize: Int = ParcelWriter.beginObjectHeader(dest)
    ParcelWriter.writeString(dest, 1, providerId, false)
    ParcelWriter.writeString(dest, 2, pendingToken, false)
    ParcelWriter.writeString(dest, 3, accessToken, false)
    ParcelWriter.writeParcelable(dest, 4, webSignInCredential, flags, false)
    ParcelWriter.writeString(dest, 5, sessionId, false)
    ParcelWriter.writeString(dest, 6, tenantId, false)
    ParcelWriter.writeString(dest, 7, secondaryPendingToken, false)
    ParcelWriter.finishObjectHeader(dest, parcelSize)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<WebSignInCredential> = WebSignInCredentialCreator()

    @JvmStatic
    fun fromWebSignInCredential(webSignInCredential: zzajb?): WebSignInCredential {
      // Only the wrapped credential is set here. A null argument throws NullPointerException
      // before the constructor runs, and every other field, the raw provider id included, is null.
      return WebSignInCredential(
        null,
        null,
        null,
        webSignInCredential ?: throw NullPointerException("Must specify a non-null webSignInCredential"),
        null,
        null,
        null,
      )
    }
  }
}
