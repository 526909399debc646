// Stand-in for a host type of the app's bundled Play services measurement library (obfuscated;
// served from no registry that this build uses). Only named as a return type.
package webhost

/** The bridge host of a measurement host. */
interface BridgeHost
