/*
 * A base activity that logs its create, start and stop on the SDK-wide logger, naming the concrete
 * subclass by its simple class name. Each override calls super first.
 */
package app.push

import android.app.Activity
import android.os.Bundle

/** A base activity that apps may extend; it logs its lifecycle on the SDK-wide log. */
open class SdkActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app.logger.Logger2.print { onCreateLog(this) }
    }

    override fun onStart() {
        super.onStart()
        app.logger.Logger2.print { onStartLogText(this) }
    }

    override fun onStop() {
        super.onStop()
        app.logger.Logger2.print { onStopLogText(this) }
    }

    companion object {
        const val TAG = "SdkActivity"

        @JvmStatic
        fun onStartLogText(activity: SdkActivity): String = "$TAG onStart() : ${activity.javaClass.simpleName}"

        @JvmStatic
        fun onStopLogText(activity: SdkActivity): String = "$TAG onStop() : ${activity.javaClass.simpleName}"

        /**
         * Gives "null" as the class name for a null activity, and adds a space and extra only when
         * extra is non-null. JvmOverloads adds a one-argument form for Java callers.
         */
        @JvmStatic
        @JvmOverloads
        fun onCreateLog(activity: SdkActivity?, extra: String? = null): String =
            "$TAG onCreate() : ${activity?.javaClass?.simpleName}" + (extra?.let { " $it" } ?: "")
    }
}
