package app.bootstrap

import app.model.SdkInstance
import app.session2.Integration
import kotlinx.serialization.KSerializer

/**
 * One instance seen from outside its start-up: the checks of its init config, and the SDK flags
 * (sync, logs) that a push payload carries for it.
 */
class AppLifecycleObserver(@JvmField val sdkInstance: SdkInstance) {

    /** The instance's init config. */
    @JvmField
    val config: SdkConfig = sdkInstance.initConfig

    /** The partner SDK through which the app integrates this one, as configured. */
    @JvmField
    val integration: Integration = config.integration

    companion object {
        /** Writes an init config as JSON, for the logs. */
        fun serializer(): KSerializer<SdkConfig> = SdkConfig.serializer()
    }
}
