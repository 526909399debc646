package core.config

/** Process-wide switches of the REST layer. */
object FeatureFlags {
    /** Whether requests go through JWT authorization (bearer token); off unless a host turns it on. */
    @JvmStatic
    @Volatile
    var isAuthenticationEnabled: Boolean = false
}
