// Stand-in for the measurement config type of the app's bundled Play services measurement library
// (obfuscated; served from no registry that this build uses). Only named as a return type.
package measurement

/** The measurement settings of a host. */
interface MeasurementConfig
