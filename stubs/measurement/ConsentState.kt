// Stand-in for the consent state of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses).
package measurement

/** The state of one consent. */
enum class ConsentState { UNINITIALIZED, POLICY, DENIED, GRANTED }
