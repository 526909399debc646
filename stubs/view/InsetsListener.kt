// Stand-in for the insets-listener interface of the app's shrunk copy of androidx.core, which
// works on its own insets type ([WindowInsetsHolder]).
package view

import android.view.View

/** Applies window insets to a view and gives the insets left for its children. */
fun interface InsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsHolder): WindowInsetsHolder
}
