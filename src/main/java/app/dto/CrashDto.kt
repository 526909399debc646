package app.dto

/** A stored crash as the crash sync reads it. */
data class CrashDto(val id: Int, val trace: String, val crashTime: Long, val crashId: String)
