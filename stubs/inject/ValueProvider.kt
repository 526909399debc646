// Stand-in for the provider interface of the dependency-injection code that the app's bundled
// Play services library shrank (served from no registry that this build uses).
package inject

/** Provides one value. */
interface ValueProvider {
    fun get(): Any
}
