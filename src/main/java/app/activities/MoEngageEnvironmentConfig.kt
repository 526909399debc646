package app.activities

import app.activities.SdkEnvironment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below, not the Kotlin package, identifies this type in serialized data.
 */
@Serializable
@SerialName("com.moengage.core.config.MoEngageEnvironmentConfig")
data class MoEngageEnvironmentConfig(val environment: SdkEnvironment)
