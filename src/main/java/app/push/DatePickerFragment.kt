/*
 * Second step of the remind-later flow: a date dialog that opens on today passes the picked date
 * and the notification payload arguments on to the time step.
 */
package app.push

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import java.util.Calendar

/** The date step of a remind-later choice; the time step follows. */
class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return DatePickerDialog(requireActivity(), { _, year, month, day -> onDateSet(year, month, day) },
            now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
    }

    private fun onDateSet(year: Int, month: Int, day: Int) {
        // The time step gets the same arguments, the payload, so the reminder it schedules is for
        // the same notification.
        val time = TimePickerFragment().also { it.arguments = arguments }
        // DatePickerDialog gives a zero-based month (January is 0), and it is passed on as given.
        time.day.set(year, month, day)
        time.show(parentFragmentManager, TimePickerFragment.TAG)
    }

    override fun onCancel(dialog: DialogInterface) {
        // Backing out of the date step closes the host activity, as the choice list does.
        activity?.finish()
    }

    companion object {
        const val TAG = "PushBase_DatePickerFragment"

        @JvmStatic
        fun onDateSetLogText(): String = "$TAG onDateSet() : "

        @JvmStatic
        fun onCreateDialogLogText(): String = "$TAG onCreateDialog() : "
    }
}
