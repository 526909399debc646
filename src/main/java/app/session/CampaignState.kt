package app.session

/** A state update recorded for an in-app campaign. */
enum class CampaignState { SHOWN }
