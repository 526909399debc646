package bundles

import android.os.Bundle

/** Bundle helpers. */
object BundleUtils {

    /** A Bundle holding each entry of [map] as a String extra. */
    @JvmStatic
    fun toBundle(map: Map<String, String>): Bundle {
        val bundle = Bundle()
        for ((key, value) in map) {
            bundle.putString(key, value)
        }
        return bundle
    }
}
