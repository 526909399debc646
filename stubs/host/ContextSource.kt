// Stand-in for the context-holder interface of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses).
package host

import android.content.Context

/** Gives the context a component runs in. */
interface ContextSource {
    fun getContext(): Context
}
