/*
 * Wraps two untyped slots whose meaning is set by the constructor used, and each method casts them
 * back to the types it needs. Built with a context and SDK instance, it turns CampaignEntity
 * objects into encrypted database rows and back; with a context alone, it looks up string
 * resources in one package; with a task and context, it fails that task; with a string and a
 * Bundle, it calls a bound service. Calling a method on an instance built by a different
 * constructor fails with ClassCastException.
 */
package campaign.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.os.IBinder
import authcall.BinderCall
import authcall.ServiceLogger
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.auth.zze
import com.google.android.gms.tasks.OnFailureListener
import coremodel.DataPoint
import app.model.SdkInstance
import app.security.CryptoUtils
import errors.DimensionException
import migration.DatabaseMigrationHelper
import org.json.JSONObject
import pipeline.Step
import pipeline.StepInput
import app.sync.SyncTaskHelper
import triggerentities.CampaignEntity
import triggermodel.CampaignModule
import java.io.IOException

/**
 * Holds two values whose meaning depends on the constructor that was used.
 */
class CampaignMapper : Step, BinderCall, OnFailureListener {
    val first: Any?
    var second: Any? = null
    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    constructor(context: Context) {
        Preconditions.checkNotNull(context)
        val resources = context.resources
        first = resources
        // Keeps the package that owns this fixed resource id, and getStringResource searches that
        // package.
        second = resources.getResourcePackageName(2131755089)
    }

    constructor(
        helper: SyncTaskHelper,
        task: com.google.android.gms.tasks.TaskCompletionSource<*>,
        context: Context
    ) {
        this.first = task
        this.second = context
        // Only checks helper for null; it is not stored, and onFailure reaches SyncTaskHelper
        // through a static call.
        java.util.Objects.requireNonNull(helper)
    }

    constructor(source: StepInput) {
        val dbHelper = DatabaseMigrationHelper()
        this.first = source
        this.second = dbHelper
    }

    constructor(context: Context, sdkInstance: SdkInstance) {
        this.first = context
        this.second = sdkInstance
    }

    constructor(matcher: java.util.regex.Matcher, resourceName: String) {
        this.first = matcher
    }

    override fun callService(binder: IBinder?): Any? {
        val service = zze.zzb(binder)
        val args = second as Bundle
        val bundle: Bundle? = service.zzd(first as String, args)
        if (bundle == null) {
            ServiceLogger.instance.log("Service call returned null.")
            throw IOException("Service unavailable.")
        }
        val string = bundle.getString("Error")
        // A true booleanResult means success and returns null; otherwise the call throws
        // DimensionException carrying the Error string, which is null when the bundle lacks that
        // key.
        if (bundle.getBoolean("booleanResult")) {
            return null
        }
        throw DimensionException(string, 0)
    }

    fun toContentValues(campaign: CampaignEntity): ContentValues {
        return android.content.ContentValues().apply {
            put(("campaign_id"), campaign.campaignId)
            put(("module"), campaign.module.name)
            // Only the path and the last primary event are encrypted; the id, module name and
            // three times go into the row as plain values.
            val campaignPath = CryptoUtils.encrypt(first as android.content.Context, second as SdkInstance, campaign.campaignPath.toString())
            put(("trigger_campaign_path"), campaignPath)
            put(("primary_event_time"), campaign.primaryEventTime)
            put(("campaign_expiry_time"), campaign.campaignExpiryTime)
            put(("time_for_secondary_event"), campaign.timeForSecondaryEvent)
            val enrichedEvent = campaign.lastPrimaryEvent
            // A missing last primary event is still stored, as an empty JSON object, and
            // fromCursor reads an object without enrichedEventName back as null, so null survives
            // the round trip. An event named open with attributes {a:1} is stored as
            // {enrichedEventName:open, enrichedEventAttribute:{a:1}}.
            val lastPrimaryEventObject = if (enrichedEvent == null) JSONObject() else JSONObject()
                .put("enrichedEventName", enrichedEvent.name)
                .put("enrichedEventAttribute", enrichedEvent.attributes)
            val lastPrimaryEvent = CryptoUtils.encrypt(first as android.content.Context, second as SdkInstance, lastPrimaryEventObject.toString())
            put(("last_primary_event"), lastPrimaryEvent)
        }
    }

    fun getStringResource(resourceName: String): String? {
        val packageName = second as String
        val resources = first as android.content.res.Resources
        val identifier = resources.getIdentifier(resourceName, "string", packageName)
        // getIdentifier returns 0 when no such string exists, and that becomes null here instead
        // of a lookup exception.
        return if (identifier == 0) null else resources.getString(identifier)
    }

    fun fromCursor(cursor: Cursor): CampaignEntity {
        // Reads columns 1 to 7 by fixed index, in the same order toContentValues writes its keys,
        // so the table's column order must match.
        val campaignId = cursor.getString(1)
        val moduleName = cursor.getString(2)
        // enumValueOf throws IllegalArgumentException for a name that is not a CampaignModule
        // constant.
        val module = enumValueOf<CampaignModule>(moduleName)
        val campaignPath = CryptoUtils.decrypt(first as android.content.Context, second as SdkInstance, cursor.getString(3))
        val campaignPathJson = JSONObject(campaignPath)
        val primaryEventTime = cursor.getLong(4)
        val campaignExpiryTime = cursor.getLong(5)
        val timeForSecondaryEvent = cursor.getLong(6)
        val lastPrimaryEvent = CryptoUtils.decrypt(first as android.content.Context, second as SdkInstance, cursor.getString(7))
        val lastPrimaryEventJson = JSONObject(lastPrimaryEvent)
        val lastPrimaryEventData: DataPoint?
        if (!lastPrimaryEventJson.has("enrichedEventName")) {
            lastPrimaryEventData = null
        } else {
            val enrichedName = lastPrimaryEventJson.getString("enrichedEventName")
            val enrichedAttributes = lastPrimaryEventJson.optJSONObject("enrichedEventAttribute")
            // An event stored without attributes is rebuilt with an empty attribute object rather
            // than null.
            val attributes = enrichedAttributes ?: JSONObject()
            lastPrimaryEventData = DataPoint(enrichedName, attributes)
        }
        return CampaignEntity(
            campaignId,
            module,
            campaignPathJson,
            primaryEventTime,
            campaignExpiryTime,
            timeForSecondaryEvent,
            lastPrimaryEventData
        )
    }

    override fun onFailure(e: Exception) {
        val task = first as com.google.android.gms.tasks.TaskCompletionSource<*>
        // The task is failed before the helper's failure handling runs with the stored context.
        task.setException(e)
        SyncTaskHelper.handleFailure(second as android.content.Context)
    }
}
