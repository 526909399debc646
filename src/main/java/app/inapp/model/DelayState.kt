package app.inapp.model

/** The delayed display of one campaign: when it was scheduled and after how many seconds it shows. */
class DelayState(
    @JvmField val campaignId: String,
    @JvmField val scheduledAt: Long,
    @JvmField val delaySeconds: Long
) {
    override fun toString(): String =
        "DelayState(campaignId=$campaignId, scheduledAt=$scheduledAt, delaySeconds=$delaySeconds)"
}
