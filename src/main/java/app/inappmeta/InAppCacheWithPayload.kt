package app.inappmeta

import app.inapp.cache.InAppCache
import app.inapp.model.CampaignPayload

/** An in-app on screen together with its payload, so its view can be built again after a configuration change. */
open class InAppCacheWithPayload(
    appId: String,
    containerId: Int,
    orientation: Set<String>,
    nudge: Any?,
    identifier: String,
    private val payload: CampaignPayload
) : InAppCache(appId, payload.campaignId, containerId, orientation, nudge, identifier) {
    fun campaignPayload(): CampaignPayload = payload
}
