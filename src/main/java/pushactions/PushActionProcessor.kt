package pushactions

import android.content.Context
import android.os.Bundle
import app.model.SdkInstance
import app.push.ModuleState

/**
 * One rich-push intent to process: its [action] and [payload] (the intent's extras). The payload
 * is also read as [pushPayload].
 */
class PushActionProcessor(
    @JvmField val context: Context,
    @JvmField val action: String?,
    @JvmField val payload: Bundle,
) {
    val pushPayload: Bundle get() = payload

    companion object {
        /** The stored payload of [campaignId], or null when none is stored. */
        @JvmStatic
        fun fetchPayload(context: Context, sdkInstance: SdkInstance, campaignId: String?): Bundle? {
            if (campaignId == null || campaignId.isBlank()) return null
            return ModuleState.getRepository(context, sdkInstance).localRepository.getCampaignPayload(campaignId)?.payload
        }
    }
}
