package app.logging.messages

import app.push.PushService
import plugin.base.model.InstanceMeta

/** A push token that the plug-in passed for one instance, with the service that issued it. */
class ModuleCampaignRepository(
    val instanceMeta: InstanceMeta,
    val token: String,
    val pushService: PushService
)
