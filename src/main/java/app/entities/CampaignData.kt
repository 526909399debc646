package app.entities

/** One stored crash: its row [id] (-1 before it is stored), stack [trace], time (epoch millis) and the id it is reported under. */
class CampaignData(
    @JvmField val id: Int,
    @JvmField val trace: String,
    @JvmField val crashTime: Long,
    @JvmField val crashId: String
) {
    override fun toString(): String = "CampaignData(id=$id, crashTime=$crashTime, crashId=$crashId)"
}
