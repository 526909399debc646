// Stand-in for the view helpers of the app's shrunk copy of androidx.core (the served ViewCompat
// keeps these members private or works on its own insets type). Called members only.
package view

import android.view.View
import java.util.WeakHashMap

/** Helpers on views. */
object ViewHelper {

    /** The animator entry of each view that has one. */
    @JvmField
    val viewEntries: WeakHashMap<View, ViewEntry> = WeakHashMap()

    /** Reads the insets of a view's window. */
    object RootInsetsReader {
        /** Null when the view is not attached or has no insets. */
        @JvmStatic
        fun read(view: View): WindowInsetsHolder? = view.rootWindowInsets?.let { WindowInsetsHolder.of(it) }
    }

    /**
     * Lets [view] apply [insets] the platform's way and gives what it leaves; insets without
     * platform insets are given back as they are.
     */
    @JvmStatic
    fun applyInsets(view: View, insets: WindowInsetsHolder): WindowInsetsHolder {
        val platform = insets.impl.platform ?: return insets
        val result = view.onApplyWindowInsets(platform)
        return if (result == platform) insets else WindowInsetsHolder.of(result)
    }
}
