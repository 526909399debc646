/*
 * Holds a named boolean flag as an immutable value-equal data class.
 */
package gatekeeper

data class GateKeeper(val name: String, val value: Boolean)
