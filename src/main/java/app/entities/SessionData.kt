package app.entities

/** A crash already sent (table SYNCED_CRASHES): row [id] (-1 before insert), trace and time sent. */
data class SessionData(val id: Int, val trace: String, val syncedTime: Long)
