/*
 * A multipurpose worker whose kind code decides what its two untyped slots hold and which
 * operation applies: an event serialization buffer, a file channel with its cross-process lock, a
 * filter condition with its input, a task registry entry, or reCAPTCHA launch data. The same
 * instance can serve as an OnCompleteListener and as a Continuation. Each method casts first and
 * second to the types it expects, so an instance must be built with the matching constructor and
 * kind before the method is called. Instances returned by acquireLock hold an OS file lock until
 * releaseLock is called.
 */
package sdk.internal

import repository.TaskUtils
import S4.TaskRegistry
import a1.Action
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Browser
import android.util.Log
import com.google.android.gms.internal.firebase_auth_api.zzaer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.auth.internal.RecaptchaActivity
import d8.DateMonthFilter
import d8.DayOfMonthFilter
import d8.DayOfWeekFilter
import d8.MonthOfYearFilter
import d8.TimeOfDayFilter
import e8.ConditionFilterException
import e8.FilterCondition
import e8.InvalidInputException
import app.model.SdkInstance
import text.StringUtils
import org.json.JSONArray
import q4.CallbackExecutor
import q4.MessengerTokenClient
import q4.TaskExecutor
import androidx.browser.customtabs.CustomTabsIntent
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

// Holds two values whose meaning depends on [kind]
class CrossProcessWorker : OnCompleteListener<Any?>, Continuation<Any?, Any?> {
    /**
     * Among the methods only onComplete branches on kind; the others rely on the caller having
     * built a matching instance.
     */
    @JvmField
    val kind: Int
    @JvmField
    var first: Any?
    @JvmField
    var second: Any?

    constructor(kind: Int) {
        this.kind = kind
        // Kind 7 starts with both slots empty; any other kind gets a 512-byte growable buffer in
        // first and a DataOutputStream over it in second, which is the layout serializeEvent casts
        // to.
        when (kind) {
            7 -> { first = null; second = null }
            else -> {
                val stream = ByteArrayOutputStream(512)
                first = stream
                second = DataOutputStream(stream)
            }
        }
    }

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(context: Context?, sdkInstance: SdkInstance) {
        kind = 3
        first = context
        second = sdkInstance
    }

    constructor(payload: SdkPayload?) {
        kind = 0
        first = payload
        second = TaskUtils()
    }

    fun serializeEvent(event: Action): ByteArray {
        val buffer = first as ByteArrayOutputStream
        val output = second as DataOutputStream
        // Resetting lets one buffer be reused, so the returned array holds only this event.
        buffer.reset()
        try {
            // Layout: key bytes, a zero byte, value bytes (empty when null), a zero byte, then
            // duration and id as 8-byte big-endian longs, then the raw data. writeBytes keeps only
            // the low byte of each char, so key "ab" with a null value starts 61 62 00 00.
            output.writeBytes(event.key)
            output.writeByte(0)
            output.writeBytes(event.value ?: "")
            output.writeByte(0)
            output.writeLong(event.duration)
            output.writeLong(event.id)
            output.write(event.data)
            output.flush()
            return buffer.toByteArray()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    @Throws(ConditionFilterException::class)
    fun validateFilters() {
        val condition = first as FilterCondition
        // The first pass checks the input in second against the data type: datetime needs its
        // datetimeType checks and a parsable second; double needs second to parse as a double; the
        // array types need a JSONArray. Any other type, or a null second, passes.
        var result =
            if (condition.dataType == "datetime" && second != null) {
                // An empty datetimeType skips the per-type checks; an unrecognised one fails them.
                val parsed = condition.datetimeType.isEmpty() ||
                    run {
                        val entered = condition.value
                        val op = condition.operator
                        when (condition.datetimeType) {
                            "day_of_the_month" -> matchesBoth(DayOfMonthFilter.matches(entered, op), condition.secondValue) { v -> DayOfMonthFilter.matches(v, op) }
                            "month_of_the_year" -> matchesBoth(MonthOfYearFilter.matches(entered, op), condition.secondValue) { v -> MonthOfYearFilter.matches(v, op) }
                            "date_month_of_the_year" -> matchesBoth(DateMonthFilter.matches(entered, op), condition.secondValue) { v -> DateMonthFilter.matches(v, op) }
                            "time_of_the_day" -> matchesBoth(TimeOfDayFilter.matches(entered, op), condition.secondValue) { v -> TimeOfDayFilter.matches(v, op) }
                            "day_of_the_week" -> matchesBoth(DayOfWeekFilter.matches(entered, op), condition.secondValue) { v -> DayOfWeekFilter.matches(v, op) }
                            else -> false
                        }
                    }
                parsed && isParsableValue(second!!)
            } else if (condition.dataType != "double" || second == null) {
                if (condition.dataType != "array_double" && condition.dataType != "array_string" || second == null) true else second is JSONArray
            } else {
                try {
                    second.toString().toDouble()
                    true
                } catch (ignore: Exception) {
                    false
                }
            }
        if (!result) throw InvalidInputException("Given input is not valid")
        // The second pass checks the condition itself. For example, the operator between with a
        // null secondValue fails, while exists needs no value.
        result = condition.operator != null && condition.dataType != null && condition.attribute != null && (condition.operator == "exists" || condition.value != null) && (condition.operator != "between" || condition.secondValue != null)
        if (result && condition.dataType == "datetime" && condition.valueType == "absolute") {
            result = isParsableValue(condition.value!!)
            if (condition.secondValue != null) result = result && isParsableValue(condition.secondValue!!)
        }
        // Bad input raises InvalidInputException above; a malformed condition raises
        // ConditionFilterException here.
        if (!result) throw ConditionFilterException("Provided condition filters are not valid")
    }

    /**
     * With no second value only the first result counts; otherwise the same check must also accept
     * the second value.
     */
    private fun matchesBoth(first: Boolean, secondValue: Any?, check: (Any) -> Boolean): Boolean {
        return if (secondValue == null) first else first && check(secondValue)
    }

    /**
     * The lock is released before its channel is closed; an IOException from either step is logged
     * and not rethrown.
     */
    fun releaseLock() {
        try {
            val lock = second as FileLock
            lock.release()
            val fileChannel = first as FileChannel
            fileChannel.close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 2 removes its completion source from the registry once the task completes,
            // under the registry's lock.
            2 -> {
                val taskRegistry = first as TaskRegistry
                val taskCompletionSource = second as TaskCompletionSource<*>
                synchronized(taskRegistry.lock) { taskRegistry.taskCompletionSources.remove(taskCompletionSource) }
            }
            else -> {
                val recaptchaActivity = first as RecaptchaActivity
                val appName = second as String
                // If no activity can handle a generic VIEW intent, the URI is never opened and the
                // app name is handed to zzaer.zzb instead.
                val resolveInfo: ResolveInfo? = recaptchaActivity.getPackageManager().resolveActivity(Intent(Intent.ACTION_VIEW), 0)
                if (resolveInfo != null) {
                    // A Custom Tab is used when any custom tabs service is installed; otherwise a
                    // plain browser intent tagged with the app name opens the task's result URI.
                    val services = recaptchaActivity.getPackageManager().queryIntentServices(Intent("android.support.customtabs.action.CustomTabsService"), 0)
                    val result = task.result
                    if (services != null && !services.isEmpty()) {
                        val customTabsIntent = CustomTabsIntent.Builder().build()
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        customTabsIntent.launchUrl(recaptchaActivity, result as Uri)
                    } else {
                        val browserIntent = Intent(Intent.ACTION_VIEW, result as Uri)
                        browserIntent.putExtra(Browser.EXTRA_APPLICATION_ID, appName)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        recaptchaActivity.startActivity(browserIntent)
                    }
                } else {
                    Log.e("RecaptchaActivity", "Device cannot resolve intent for: android.intent.action.VIEW")
                    zzaer.zzb(recaptchaActivity, appName)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun acquireLock(context: Context): CrossProcessWorker? {
            var fileChannel: FileChannel? = null
            var fileLock: FileLock? = null
            try {
                // Every process of the app locks the same file in its files directory;
                // FileChannel.lock blocks until the lock is free and throws
                // OverlappingFileLockException if this JVM already holds it.
                fileChannel = RandomAccessFile(File(context.filesDir, "generatefid.lock"), "rw").channel
                fileLock = fileChannel!!.lock()
                return CrossProcessWorker(1, fileChannel, fileLock)
            } catch (e: Throwable) {
                // Only I/O failures, errors and overlapping locks are handled here
                if (e !is IOException && e !is Error && e !is OverlappingFileLockException) throw e
                Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e)
                // Releases any lock that was obtained and closes the channel, ignoring errors from
                // either, so the caller receives null rather than a lock.
                if (fileLock != null) {
                    try {
                        fileLock.release()
                    } catch (ignored: IOException) {
                    }
                }
                if (fileChannel != null) {
                    try {
                        fileChannel.close()
                    } catch (ignored: IOException) {
                    }
                }
                return null
            }
        }

        @JvmStatic
        fun isParsableValue(value: Any): Boolean {
            // Tries StringUtils.parse on the text first, then a double parse; if both fail, only a
            // JSONArray passes. For example, "12.5" passes through the double parse.
            val fromString = StringUtils.parse(value.toString(), null)
            if (fromString != null) return true
            try {
                value.toString().toDouble()
                return true
            } catch (e: NumberFormatException) {
                return value is JSONArray
            }
        }
    }

    /**
     * Forwards the bundle in second through the messenger token client only when the task
     * succeeded and its bundle contains google.messenger; in every other case the original task is
     * returned.
     */
    override fun then(task: Task<Any?>): Any? {
        val messengerTokenClient = first as MessengerTokenClient
        if (task.isSuccessful()) {
            val bundle = task.result as Bundle?
            if (bundle != null && bundle.containsKey("google.messenger")) {
                return messengerTokenClient.send(second as Bundle?).onSuccessTask(CallbackExecutor.INSTANCE, TaskExecutor.INSTANCE)
            }
        }
        return task
    }
}
