package validation

import android.os.Bundle

/**
 * Tells the SDK's push payloads apart from other pushes the app receives. Callers share one
 * lazily created [instance].
 */
class NotificationValidator {

    /** A payload is the SDK's when it names a campaign. */
    fun isValidPayload(payload: Bundle?): Boolean =
        payload != null && payload.containsKey(CAMPAIGN_ID_KEY)

    companion object {
        private const val CAMPAIGN_ID_KEY = "gcm_campaign_id"

        @JvmField
        @Volatile
        var instance: NotificationValidator? = null
    }
}
