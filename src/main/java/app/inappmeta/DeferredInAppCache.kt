package app.inappmeta

import app.inapp.cache.InAppCache

/**
 * An in-app whose display was put off (it was due while its screen was not shown); it is
 * restored, not rebuilt, after a configuration change.
 */
class DeferredInAppCache(
    appId: String,
    campaignId: String,
    containerId: Int,
    orientation: Set<String>,
    nudge: Any?,
    identifier: String
) : InAppCache(appId, campaignId, containerId, orientation, nudge, identifier)
