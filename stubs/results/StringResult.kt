// Stand-in for a Firebase Auth result type (Firebase Auth is not served by Maven Central): three
// strings, of which the tree fills only the third (the token that a token task gave).
package results

/** A result of three strings; [third] holds the token. */
class StringResult(
    @JvmField val first: String?,
    @JvmField val second: String?,
    @JvmField val third: String?,
)
