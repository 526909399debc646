package app.remoteconfig

import android.content.Context
import app.defaults.SdkDefaults
import app.logging.messages.RemoteLogManager
import app.logs.ComponentRegistry
import app.logs.LogMessageDispatcher
import app.logs.MessageBuilder
import app.model.SdkInstance
import kotlinx.serialization.json.Json
import network.config.ConfigResponse

/**
 * Fetches an instance's remote config from the config API and applies it. [kind] only tells the
 * caller's jobs apart.
 */
class RemoteConfigHandler(@JvmField val kind: Int) {

    /**
     * Syncs the config through the instance's repository, maps it and stores it on the device;
     * when the API gives nothing, the config the instance holds stays.
     */
    fun loadConfig(context: Context, sdkInstance: SdkInstance): SdkDefaults {
        val repository = ComponentRegistry.getAnalyticsManager(context, sdkInstance)
        val configJson = repository.syncConfig()
        if (configJson.isNullOrBlank()) return sdkInstance.remoteConfig
        return parse(configJson).also { repository.localRepository.storeRemoteConfig(configJson) }
    }

    /** Puts the config stored by the last fetch on the instance; with none stored, nothing changes. */
    fun loadStoredConfig(context: Context, sdkInstance: SdkInstance) {
        sdkInstance.logger.log(message = LogMessageDispatcher(this, 7))
        val stored = ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getRemoteConfig() ?: return
        sdkInstance.logger.log(message = MessageBuilder(3, this, stored))
        sdkInstance.remoteConfig = parse(stored)
        ComponentRegistry.getSyncManager(sdkInstance).config = sdkInstance.remoteConfig
    }

    private fun parse(configJson: String) = SdkDefaults.from(json.decodeFromString(ConfigResponse.serializer(), configJson))

    companion object {

        private val json = Json { ignoreUnknownKeys = true }

        /**
         * Puts a newly applied config to work: remote logging is set up for the data-tracking
         * state and the data sync is scheduled with its intervals.
         */
        @JvmStatic
        fun applyConfig(context: Context, sdkInstance: SdkInstance) {
            if (!sdkInstance.remoteConfig.isAppEnabled) {
                sdkInstance.logger.log { "Core_RemoteConfigHandler syncConfig() : SDK Disabled." }
                return
            }
            val trackingState = ComponentRegistry.getAnalyticsManager(context, sdkInstance).localRepository.getTrackingState()
            RemoteLogManager.onLogStateChanged(context, sdkInstance, trackingState)
            ComponentRegistry.getEventManager(sdkInstance).scheduleSync(context, false)
        }
    }
}
