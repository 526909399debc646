// Stand-in for the event-logging interface of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses). Called members only.
package measurement

import android.os.Bundle

/** Logs an error event on behalf of an origin. */
interface EventLogger {
    fun logErrorEvent(origin: String?, name: String?, params: Bundle?)
}
