package app.inapp.campaign

/** The fetched payload of a self-handled campaign: the same type as [app.payload.SelfHandledPayload]. */
typealias SelfHandledCampaign = app.payload.SelfHandledPayload
