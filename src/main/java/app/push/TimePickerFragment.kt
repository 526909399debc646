/*
 * The remind-later time step shows a 24-hour picker set to the current time. The picked hour and
 * minute go into day, with seconds zeroed, and the millisecond result goes to
 * LaterDialogFragment.remindAt. Cancelling finishes the host activity.
 */
package app.push

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** The time step of a remind-later choice, on the [day] the date step chose. */
class TimePickerFragment : DialogFragment() {

    /**
     * Only hour, minute and second are changed here, so the date is whatever was set before the
     * pick.
     */
    @JvmField
    val day: Calendar = Calendar.getInstance()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return TimePickerDialog(requireActivity(), { _, hour, minute -> onTimeSet(hour, minute) },
            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true)
    }

    private fun onTimeSet(hour: Int, minute: Int) {
        day.set(Calendar.HOUR_OF_DAY, hour)
        day.set(Calendar.MINUTE, minute)
        // Milliseconds are not reset, so picking 14:30 gives 14:30:00 plus the milliseconds left
        // from when day was created.
        day.set(Calendar.SECOND, 0)
        LaterDialogFragment.remindAt(this, day.timeInMillis)
    }

    override fun onCancel(dialog: DialogInterface) {
        activity?.finish()
    }

    companion object {
        const val TAG = "PushBase_TimePickerFragment"

        @JvmStatic
        fun onCreateDialogLogText(): String = "$TAG onCreateDialog() : "

        @JvmStatic
        fun onTimeSetLogText(): String = "$TAG onTimeSet() : "
    }
}
