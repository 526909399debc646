package app.activities

import com.moengage.core.model.environment.MoEngageEnvironment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name below, not the Kotlin package, identifies this type in serialized data.
 */
@Serializable
@SerialName("com.moengage.core.config.MoEngageEnvironmentConfig")
internal data class MoEngageEnvironmentConfig(val environment: MoEngageEnvironment)
