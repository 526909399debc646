/*
 * Wraps the SDK environment in a serializable value whose encoded form carries only environment.
 */
package app.activities

import app.activities.SdkEnvironment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The transient currentEnvironment is not encoded; on decoding its initializer runs again, so it
 * always equals environment.
 */
@Serializable
@SerialName("com.moengage.core.config.MoEngageEnvironmentConfig")
data class MoEngageEnvironmentConfig(val environment: SdkEnvironment)
{
    /** The environment, as Java callers read it. */
    @Transient
    @JvmField
    val currentEnvironment: SdkEnvironment = environment
}
