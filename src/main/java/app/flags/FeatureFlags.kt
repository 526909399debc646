package app.flags

/** Process-wide switches of the in-app module. */
object FeatureFlags {
    /** Whether in-apps may be shown at all; while off, triggered in-apps are dropped. */
    @JvmStatic
    @Volatile
    var isInAppDisplayEnabled: Boolean = true
}
