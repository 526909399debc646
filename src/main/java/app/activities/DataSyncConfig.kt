/*
 * Serializable settings for periodic and background data sync, with the interval as a Long; every
 * key must be present when decoded, since none has a default.
 */
package app.activities

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.moengage.core.config.DataSyncConfig")
data class DataSyncConfig(
    @SerialName("isPeriodicSyncEnabled")
    val isPeriodicSyncEnabled: Boolean,
    @SerialName("periodicSyncInterval")
    val periodicSyncInterval: Long,
    @SerialName("isBackgroundSyncEnabled")
    val isBackgroundSyncEnabled: Boolean

)
