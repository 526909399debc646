package debuginfo

/**
 * What the debugger screen shows and shares for one instance: the debug session's status, log
 * level and start/end time in [timeZone], the workspace, the SDK environment and the device's
 * ids. [subject] is the subject line of the shared text.
 */
data class DebuggerInfo(
    val status: String,
    val logLevel: String,
    val startTime: String,
    val endTime: String,
    val timeZone: String,
    val workspaceId: String,
    val sdkEnvironment: String,
    val deviceId: String?,
    val uniqueId: String?,
    val subject: String,
)
