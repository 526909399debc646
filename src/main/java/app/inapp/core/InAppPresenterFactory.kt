package app.inapp.core

import app.inapp.cache.InAppCache
import app.inapp.model.CampaignPayload
import app.inapp.model.enums.Dismissal
import app.inapp3.InAppViewRegistry
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.ViewHandler
import app.model.SdkInstance

/** The presenter of each SDK instance's in-apps, and the tracker of their display status. */
object InAppPresenterFactory {

    /** The display side of one instance: its [presenter] and the dismissal of shown in-apps. */
    class Entry(@JvmField val sdkInstance: SdkInstance) {
        val presenter: ViewHandler by lazy { ViewHandler(sdkInstance) }

        /** Forgets a shown in-app that went away ([dismissal] says how) and records it. */
        fun dismiss(cache: InAppCache, dismissal: Dismissal) {
            sdkInstance.logger.log { "InApp_InAppPresenterFactory dismiss() : ${cache.campaignId}, $dismissal" }
            InAppViewRegistry.viewsByCampaign.remove(cache.campaignId)
            if (InAppViewRegistry.lastCampaign?.campaignId == cache.campaignId) InAppViewRegistry.lastCampaign = null
            InAppViewRegistry.campaignsByEvent.values.forEach { list -> list.removeAll { it.campaignId == cache.campaignId } }
            CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).updateStatForCampaign(cache.campaignId, dismissal.name)
        }
    }

    /** Records display statuses of payloads (shown, dismissed, failed, ...). */
    class StatusTracker(@JvmField val sdkInstance: SdkInstance) {
        fun trackStatus(payload: CampaignPayload, status: String) {
            CampaignRepositoryFactory.getDeliveryLogger(sdkInstance).updateStatForCampaign(payload, status)
        }
    }

    private val entries = LinkedHashMap<String, Entry>()

    @JvmStatic
    fun get(sdkInstance: SdkInstance): Entry = synchronized(entries) {
        entries.getOrPut(sdkInstance.instanceMeta.instanceId) { Entry(sdkInstance) }
    }

    @JvmStatic
    fun getStatusTracker(sdkInstance: SdkInstance): StatusTracker = StatusTracker(sdkInstance)
}
