package app.instance

/**
 * Who an SDK instance is: the app id as the app gave it, and whether it runs in a debug (test)
 * environment. Callers read the id as [instanceId] or [appId].
 */
class SdkCredentials(@JvmField val appId: String, @JvmField val isDebugBuild: Boolean) {
    val instanceId: String get() = appId
    val isTestEnvironment: Boolean get() = isDebugBuild

    /** The name that the log texts give the instance: its app id. */
    @JvmField
    val instanceName: String = appId
}
