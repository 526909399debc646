package plugin.base.model

import app.campaign.data.InAppCampaign as Campaign

/**
 * Data class, so equality compares campaign and widgetId as well as instanceMeta.
 */
internal data class SelfHandledInAppCallback(
    val instanceMeta: InstanceMeta,
    val callbackType: CallbackType,
    val campaign: Campaign,
    val widgetId: Int
)
