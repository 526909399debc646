// Stand-in for Media3's util constants (Media3 is not on the class path): the platform's SDK level.
package playerutil

import android.os.Build

object PlayerUtil {
    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT
}
