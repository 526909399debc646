package app.entities

/** An inbox message row (table MESSAGES); [clicked] is 1 once the message was clicked. */
data class MessageEntity(
    val id: Long,
    val msg: String,
    val gtime: Long,
    val clicked: Int,
    val ttl: Long,
    val msgTag: String,
    val campaignId: String,
)
