package app.inappmeta

import app.inapp.model.CampaignPayload

/**
 * An in-app that stays on screen across a configuration change: its view is built again from the
 * payload, or, when that cannot be done on the current activity, it is restored as it was.
 */
class RetainedInAppCache(
    appId: String,
    containerId: Int,
    orientation: Set<String>,
    nudge: Any?,
    identifier: String,
    payload: CampaignPayload
) : InAppCacheWithPayload(appId, containerId, orientation, nudge, identifier, payload)
