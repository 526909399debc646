package network

/** The outcome of uploading one batch: the HTTP status (or a local code) and whether it was taken. */
data class SyncResult(val statusCode: Int, val success: Boolean)
