/*
 * Stand-in for the Play services auth library's exception of a failed account call
 * (play-services-auth-base, not served by the registries used here).
 */
package errors

class DimensionException(message: String?, val code: Int) : Exception(message)
