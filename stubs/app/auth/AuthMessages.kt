// Stand-in for the message classes of the Flutter authentication plug-in's channel (no registry
// serves the plug-in): the request naming the app (and tenant) a call is for.
package app.auth

/** Messages of the authentication plug-in's channel. */
object AuthMessages {

    /** The app a call is for, and its tenant if any. */
    class AppRequest(@JvmField val appName: String, @JvmField val tenantId: String? = null) {

        /** The list form the channel codec writes. */
        fun toList(): List<Any?> = listOf(appName, tenantId)

        companion object {
            @JvmStatic
            fun fromList(list: List<Any?>): AppRequest = AppRequest(list[0] as String, list.getOrNull(1) as String?)
        }
    }
}
