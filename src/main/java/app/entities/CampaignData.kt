package app.entities

/** A captured crash (table CRASH_DATA): row [id] (-1 before insert), stack trace, time and id. */
data class CampaignData(val id: Int, val trace: String, val crashTime: Long, val crashId: String)
