// Stand-in for Media3's log helper (Media3 is not on the class path): warnings go to the Android log.
package playerutil

import android.util.Log

object PlayerLog {
    @JvmStatic
    fun warn(tag: String, message: String, throwable: Throwable?) {
        Log.w(tag, message, throwable)
    }
}
