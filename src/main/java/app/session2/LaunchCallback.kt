package app.session2

/**
 * Told by the SDK when an instance has finished initialising; it is called on the main thread
 * with the instance's app id.
 */
fun interface LaunchCallback {
    fun onInitialised(appId: String)
}
