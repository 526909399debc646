/*
 * Row for one recorded event: id, campaign id, time and a details string.
 */
package app.inapp.db

data class TestInAppEventEntity(
    val id: Long,
    val campaignId: String,
    val time: Long,
    val details: String
)
