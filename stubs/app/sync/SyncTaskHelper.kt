/*
 * Stand-in for the library helper (not identified among the served libraries) whose failure
 * handling the merged failure listeners call after failing their task. This host runs no such
 * library work, so there is nothing more to undo.
 */
package app.sync

import android.content.Context

object SyncTaskHelper {
    @JvmStatic
    fun handleFailure(context: Context) {
    }
}
