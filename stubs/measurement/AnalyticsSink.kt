// Stand-in for a measurement component of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses). Called members only.
package measurement

/** A measurement component that must be initialised before use. */
open class AnalyticsSink {
    @JvmField
    var initialized: Boolean = false

    /** Fails when the component has not been initialised. */
    fun verify() {
        check(initialized) { "Not initialized" }
    }
}
