/*
 * Carries a callback type, an in-app campaign and a widget id, tied to an app through
 * InstanceMeta.
 */
package plugin.base.model

import app.campaign.data.InAppCampaign

internal data class SelfHandledInAppCallback(
    val instanceMeta: InstanceMeta,
    val callbackType: CallbackType,
    val campaign: InAppCampaign,
    val widgetId: Int
)
