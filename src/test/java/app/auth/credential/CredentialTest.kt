/*
 * Checks EmailAuthCredential's argument rule, how its sign-in method follows from what it holds,
 * and that a Parcel round trip through CREATOR keeps every field; Robolectric supplies Parcel.
 */
package app.auth.credential

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An e-mail credential needs a password or a link, and survives a parcel. */
@RunWith(RobolectricTestRunner::class)
class CredentialTest {

    @Test fun emailCredentialRulesAndParcel() {
        // With a null password and an empty link, the constructor throws.
        assertThrows(IllegalArgumentException::class.java) { EmailAuthCredential("a@b.c", null, "", null, false) }
        assertEquals("emailLink", EmailAuthCredential("a@b.c", null, "https://l", null, false).signInMethod)
        val credential = EmailAuthCredential("a@b.c", "pw", "https://l", "t1", true)
        // With both a password and a link, the password sets the method.
        assertEquals("password", credential.signInMethod)

        val parcel = Parcel.obtain()
        credential.writeToParcel(parcel, 0)
        // The parcel is rewound to 0 so that reading starts at the written data.
        parcel.setDataPosition(0)
        val read = EmailAuthCredential.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(listOf("a@b.c", "pw", "https://l", "t1", true),
            listOf(read.email, read.password, read.emailLink, read.tenantId, read.forceSameDevice))
    }
}
