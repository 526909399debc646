package app.push

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * The remind-later choice list of a notification, shown on the remind-later activity with the
 * notification's payload as arguments: in an hour, tomorrow, or a date and a time to pick. The
 * chosen time puts the notification off until then; leaving without a choice closes the activity.
 */
class LaterDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity()).setTitle("Remind me later")
            .setItems(arrayOf("In an hour", "Tomorrow", "Pick a date and time")) { _, which -> onItemSelected(which) }
            .create()

    private fun onItemSelected(which: Int) {
        if (which < OFFSETS.size) return remindAt(this, System.currentTimeMillis() + OFFSETS[which])
        DatePickerFragment().also { it.arguments = arguments }.show(parentFragmentManager, DatePickerFragment.TAG)
    }

    override fun onCancel(dialog: DialogInterface) {
        activity?.finish()
    }

    companion object {
        const val TAG = "PushBase_LaterDialogFragment"

        /** In an hour, tomorrow (ms). */
        private val OFFSETS = longArrayOf(3_600_000L, 86_400_000L)

        @JvmStatic
        fun onCreateDialogLogText(): String = "$TAG onCreateDialog() : "

        @JvmStatic
        fun provideValue(): String = "$TAG onItemSelected() : "

        /** Puts the notification of [dialog]'s payload off until [time] (ms) and closes the activity. */
        @JvmStatic
        fun remindAt(dialog: DialogFragment, time: Long) {
            val activity = dialog.requireActivity()
            try {
                val payload = dialog.requireArguments()
                val sdkInstance = PushInstanceResolver.getInstanceForPayload(payload) ?: return
                PushUtils.scheduleReminder(activity.applicationContext, sdkInstance, payload, time, "remind_later_alarm_id")
            } catch (t: Throwable) {
                app.logger.Logger2.print(1, t) { provideValue() }
            } finally {
                activity.finish()
            }
        }
    }
}
