/*
 * Turns a DebuggerInfo into shareable plain text, resolves the SDK instance named by a deep link's
 * extras, and formats a time zone's UTC offset. getInstanceFromDeepLink strips a trailing _DEBUG
 * marker before asking the registry for the instance. It then rejects any instance whose test flag
 * disagrees with that marker. shareText sends the output of buildInfoString through a send intent.
 */
package app.debugger

import android.content.Intent
import android.os.Bundle
import app.logs.SdkInstanceManager as SdkInstanceRegistry
import debuginfo.DebuggerInfo
import app.logger.Logger2 as Logger
import app.model.SdkInstance
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

@Suppress("UnusedPrivateMember")
object DebuggerUtils {

    /**
     * Fields appear in this fixed order, one per line. trimIndent removes the shared indentation
     * and the blank first and last lines of the raw string.
     */
    fun buildInfoString(info: DebuggerInfo): String {
        return """
        Status: ${info.status}
        Log Level: ${info.logLevel}
        Start Time: ${info.startTime}
        End Time: ${info.endTime}
        Time Zone: ${info.timeZone}
        Workspace Id: ${info.workspaceId}
        SDK Environment: ${info.sdkEnvironment}
        Device Id: ${info.deviceId}
        Unique Id: ${info.uniqueId}
    """.trimIndent()
    }

    @Suppress("SwallowedException")
    fun getInstanceFromDeepLink(extras: Bundle?): SdkInstance? {
        // When extras is null or has no appId string, the method logs and returns null.
        val workspaceId: String? = extras?.getString(/* key = */ "appId")
        return if (workspaceId != null) {

            // An id such as ws1_DEBUG is looked up as ws1. The raw id keeps its suffix so the
            // environment check below can still see it.
            val actualWorkspaceId = when (workspaceId.endsWith("_DEBUG")) {
                true -> {
                    val index = workspaceId.indexOf("_DEBUG")
                    workspaceId.substring(
                        startIndex = 0,
                        endIndex = index
                    )
                }
                false -> workspaceId
            }

            val instance = SdkInstanceRegistry.getInstance(actualWorkspaceId)

            if (instance == null) {
                Logger.print { "SDKDebugger_2.0.0_Utils getInstanceFromDeepLink() : Instance not found." }
                return null
            }

            val isDebugInstance = workspaceId.endsWith("_DEBUG")
            val isTestInstance = instance.instanceMeta.isTestEnvironment

            // The suffix and the test flag must agree: a _DEBUG id needs a test instance and a
            // plain id needs a live one. A mismatch throws rather than returning null, so callers
            // must handle UnsupportedOperationException.
            if (isDebugInstance && !isTestInstance) {
                throw UnsupportedOperationException(
                    "Live Environment Integration cannot be verified in Debug Build"
                )
            } else if (!isDebugInstance && isTestInstance) {
                throw UnsupportedOperationException(
                    "Test Environment Integration cannot be verified in Release Build"
                )
            }

            return instance
        } else {
            Logger.print {
                "SDKDebugger_2.0.0_Utils getInstanceFromDeepLink() : Workspace id not present" +
                    " in extras."
            }
            null
        }
    }

    /**
     * Worked example: an offset of -19800000 ms gives 5 whole hours and -330 % 60 = -30 minutes.
     * abs makes both positive, so the result is UTC -05:30. A zero offset gives UTC +00:00.
     */
    fun formatUtcOffset(timeZone: TimeZone, time: Long): String {
        val offset = timeZone.getOffset(/* date = */ time)
        // whole hours and remaining minutes, both computed with integer division
        val offsetHrs = abs((offset / 3600000).toDouble())
        val offsetMin = abs((offset / 60000 % 60).toDouble())
        // %02.0f prints each whole number with no decimals and pads it to two digits.
        // Locale.ENGLISH keeps the digits ASCII.
        var offsetTxt = String.format(Locale.ENGLISH, "%02.0f:%02.0f", offsetHrs, offsetMin)
        offsetTxt = "UTC " + (if (offset >= 0) "+" else "-") + offsetTxt
        return offsetTxt
    }

    fun shareText(
        activity: DebuggerActivity,
        info: DebuggerInfo
    ) {
        try {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, info.subject)
            intent.putExtra(Intent.EXTRA_TEXT, buildInfoString(info))

            // The intent starts only when some activity resolves it; otherwise nothing happens.
            // Any throwable, including one from startActivity, is logged and swallowed.
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } catch (t: Throwable) {
            Logger.print(1, t) { "SDKDebugger_2.0.0_Utils shareText(): " }
        }
    }
}
