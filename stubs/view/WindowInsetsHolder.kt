// Stand-in for the window-insets type of the app's shrunk copy of androidx.core (the served
// WindowInsetsCompat keeps its implementation and builders internal). Called members only.
package view

import android.view.WindowInsets
import androidx.core.graphics.Insets

/** Window insets: the platform insets when there are any, and their system-window part. */
class WindowInsetsHolder(@JvmField val impl: Impl) {

    /** The insets' values. */
    class Impl(private val systemInsets: Insets, @JvmField val platform: WindowInsets?) {
        fun getSystemInsets(): Insets = systemInsets
    }

    /** Builds insets from [source] with other system-window values. */
    abstract class Builder(source: WindowInsetsHolder) {
        protected val platform: WindowInsets? = source.impl.platform
        protected var system: Insets = source.impl.getSystemInsets()

        fun setSystemInsets(insets: Insets) {
            system = insets
        }

        abstract fun build(): WindowInsetsHolder
    }

    /** The builder of API 34 and later: the platform's insets builder. */
    class ModernBuilder(source: WindowInsetsHolder) : Builder(source) {
        @Suppress("DEPRECATION")
        override fun build(): WindowInsetsHolder {
            val rebuilt = if (platform == null) null else
                WindowInsets.Builder(platform).setSystemWindowInsets(system.toPlatformInsets()).build()
            return WindowInsetsHolder(Impl(system, rebuilt))
        }
    }

    /** The builder of earlier versions: the platform's replace call. */
    class LegacyBuilder(source: WindowInsetsHolder) : Builder(source) {
        @Suppress("DEPRECATION")
        override fun build(): WindowInsetsHolder {
            val rebuilt = platform?.replaceSystemWindowInsets(
                system.left, system.top, system.right, system.bottom
            )
            return WindowInsetsHolder(Impl(system, rebuilt))
        }
    }

    companion object {
        /** The holder of platform [insets]. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun of(insets: WindowInsets): WindowInsetsHolder = WindowInsetsHolder(
            Impl(
                Insets.of(
                    insets.systemWindowInsetLeft, insets.systemWindowInsetTop,
                    insets.systemWindowInsetRight, insets.systemWindowInsetBottom
                ),
                insets
            )
        )

    }
}
