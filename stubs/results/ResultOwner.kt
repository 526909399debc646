// Stand-in for a Firebase Auth type (Firebase Auth is not served by Maven Central): the owner of a
// token request, which the tree only passes to a ReferrerHandler constructor that does not keep it.
package results

/** The owner of a token request. */
interface ResultOwner
