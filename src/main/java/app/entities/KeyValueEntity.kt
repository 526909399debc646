package app.entities

/** A row of the key-value store: row [id] (-1 before insert), time of the write, key and value. */
data class KeyValueEntity(val id: Long, val timestamp: Long, val key: String, val value: String)
