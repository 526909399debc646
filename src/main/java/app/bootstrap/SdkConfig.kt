package app.bootstrap

import app.activities.LogConfig
import app.activities.MoEngageEnvironmentConfig
import app.activities.NetworkRequestConfig
import app.activities.PushConfig
import app.activities.SdkEnvironment
import app.activities.StorageSecurityConfig
import app.session2.Integration
import kotlinx.serialization.Serializable

/** What the app configures for one SDK instance; [appId] gains "_DEBUG" in a debug environment. */
@Serializable
class SdkConfig(var appId: String) {
    @JvmField
    var environmentConfig = MoEngageEnvironmentConfig(SdkEnvironment.DEFAULT)
    var logConfig = LogConfig()
        set(value) {
            field = value
            logConfigListener?.invoke(value)
        }

    /** Told when [logConfig] changes: the instance's logger follows its level. */
    @kotlinx.serialization.Transient
    var logConfigListener: ((LogConfig) -> Unit)? = null
    var networkRequestConfig = NetworkRequestConfig.defaultConfig()
    var push = PushConfig.defaultConfig()

    /** Encryption of the data the SDK stores; off by default. */
    @JvmField
    var storageSecurityConfig = StorageSecurityConfig.defaultConfig()

    /** The partner SDK through which the app integrates this one; none by default. */
    var integration = Integration.NONE
}
