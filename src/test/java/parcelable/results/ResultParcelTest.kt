/*
 * Checks that IntentResult reports a success Status when built with no arguments and a canceled
 * Status for the arguments (2, -1, null). It also checks that version, result code and the Intent
 * with its extras survive a write to a Parcel and a read back.
 */
package parcelable.results

import android.content.Intent
import android.os.Parcel
import com.google.android.gms.common.api.Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An activity result as a Play services result: its status, and its parcel form. */
@RunWith(RobolectricTestRunner::class)
class ResultParcelTest {

    @Test fun statusFollowsTheResultCodeAndTheResultSurvivesAParcel() {
        assertEquals(Status.RESULT_SUCCESS, IntentResult().status)
        assertEquals(Status.RESULT_CANCELED, IntentResult(2, -1, null).status)

        val parcel = Parcel.obtain()
        IntentResult(3, 7, Intent("act").putExtra("k", "v")).writeToParcel(parcel, 0)
        // The read position must be rewound to the start before CREATOR can read what was written.
        parcel.setDataPosition(0)
        val read = IntentResult.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(3, read.version)
        assertEquals(7, read.resultCode)
        assertEquals("act", read.data!!.action)
        assertEquals("v", read.data!!.getStringExtra("k"))
    }
}
