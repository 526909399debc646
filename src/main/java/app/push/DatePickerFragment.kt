package app.push

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import java.util.Calendar

/** The date step of a remind-later choice. */
@Suppress("DEPRECATION")
class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return DatePickerDialog(activity, null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
    }

    companion object {
        const val TAG = "PushBase_DatePickerFragment"

        @JvmStatic
        fun e(): String = "$TAG onDateSet() : "

        @JvmStatic
        fun g(): String = "$TAG onCreateDialog() : "
    }
}
