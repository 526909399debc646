/*
 * Holds a self-handled campaign's payload string, dismiss interval and display rules, with
 * equality over all three fields.
 */
package app.campaign.data

import app.hashing.LongHashHelper
import app.inapp.rules.DisplayRules

data class SelfHandledCampaign constructor(
    val payload: String,
    val dismissInterval: Long,
    val displayRules: DisplayRules
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelfHandledCampaign) return false

        if (payload != other.payload) return false
        if (dismissInterval != other.dismissInterval) return false
        if (displayRules != other.displayRules) return false

        return true
    }

    override fun hashCode(): Int {
        // Multiplies the payload hash by 31 to start the running result.
        var result = payload.hashCode() * 31
        // LongHashHelper folds the Long interval into the result with multiplier 31, and the
        // display rules' hash is then added without a further multiplier.
        result = LongHashHelper.combine(dismissInterval, result, 31)
        result = displayRules.hashCode() + result
        return result
    }
}
