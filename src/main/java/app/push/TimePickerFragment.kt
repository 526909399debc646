package app.push

import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.os.Bundle
import java.util.Calendar

/** The time step of a remind-later choice. */
@Suppress("DEPRECATION")
class TimePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return TimePickerDialog(activity, null, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
    }

    companion object {
        const val TAG = "PushBase_TimePickerFragment"

        @JvmStatic
        fun e(): String = "$TAG onCreateDialog() : "

        @JvmStatic
        fun f(): String = "$TAG onTimeSet() : "
    }
}
