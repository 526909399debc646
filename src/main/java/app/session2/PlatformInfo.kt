/*
 * Pairs a platform type with an optional OS type string.
 */
package app.session2

data class PlatformInfo(val platformType: String, val osType: String?)
