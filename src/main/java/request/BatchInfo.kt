package request

/** What identifies a batch for its request id: its number, its events JSON and its user identifiers. */
data class BatchInfo(val batchNumber: Long, val events: String, val user: String)
