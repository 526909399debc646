package app.push

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/** The remind-later choice list of a notification. */
@Suppress("DEPRECATION")
class LaterDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity).setTitle("Remind me later").create()

    companion object {
        const val TAG = "PushBase_LaterDialogFragment"

        @JvmStatic
        fun e(): String = "$TAG onCreateDialog() : "

        @JvmStatic
        fun provideValue(): String = "$TAG onItemSelected() : "
    }
}
