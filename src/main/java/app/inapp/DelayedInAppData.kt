package app.inapp

import app.inapp.model.CampaignPayload
import java.util.concurrent.ScheduledFuture

/** An in-app whose display waits for its delay: the payload and the scheduled display, which can be cancelled. */
class DelayedInAppData(
    @JvmField val payload: CampaignPayload,
    @JvmField val future: ScheduledFuture<*>
) {
    /** The same as [payload]. */
    val campaign: CampaignPayload get() = payload

    override fun toString(): String = "DelayedInAppData(campaignId=${payload.campaignId}, done=${future.isDone})"
}
