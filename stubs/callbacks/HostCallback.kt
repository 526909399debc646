// Stand-in for a callback type of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses). Only named as a return type.
package callbacks

/** The callback of a measurement host. */
interface HostCallback
