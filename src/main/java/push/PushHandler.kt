/*
 * Handles the click on a push for one SDK instance. It looks up the stored campaign by
 * "gcm_campaign_id" and stops if that campaign is persistent. Otherwise it dismisses the
 * notification by its tag and cancels the campaign's alarms. Handlers are cached per instance id
 * and created once under a lock on the map.
 */
package push

import android.content.Context
import android.os.Bundle
import app.model.SdkInstance
import app.push.ModuleState
import app.push.PushUtils
import app.garbeto.GarbeToHelper

/**
 * Click-time handling of a push for one instance: the clicked notification is removed unless
 * it is sticky, and the campaign's rich parts (alarms) are stopped.
 */
class PushHandler private constructor(private val context: Context, private val sdkInstance: SdkInstance) {

    fun handlePayload(payload: Bundle) {
        sdkInstance.logger.print { "PushHandler handlePayload() : ${payload.getString("gcm_campaign_id")}" }
        val campaign = ModuleState.getRepository(context, sdkInstance).localRepository
            .getCampaignPayload(payload.getString("gcm_campaign_id", "") ?: "")
        // Only a found, persistent campaign keeps its notification, so an unknown campaign is
        // still dismissed.
        if (campaign != null && PushUtils.isPersistentNotification(campaign, sdkInstance)) return
        PushUtils.dismissNotification(context, PushUtils.getNotificationTag(payload))
        GarbeToHelper.cancelCampaign(context, payload, sdkInstance)
    }

    companion object {
        private val handlers = HashMap<String, PushHandler>()

        @JvmStatic
        fun getInstance(context: Context, sdkInstance: SdkInstance): PushHandler = synchronized(handlers) {
            // The first handler made for an instance id is reused, along with its context.
            handlers.getOrPut(sdkInstance.instanceMeta.instanceId) {
                PushHandler(context.applicationContext ?: context, sdkInstance)
            }
        }
    }
}
