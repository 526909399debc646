package app.inapp4

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import app.executor.SdkTask
import app.logger.Logger2
import app.model.SdkInstance
import org.json.JSONObject
import testinapp.TestInAppEventAttribute

/** Verbose log on the SDK-wide logger. */
internal fun Logger2.Companion.v(message: () -> Any?) = Logger2.log(null, 5, null, null, message, 0)

/** Error log on the SDK-wide logger. */
internal fun Logger2.Companion.e(message: () -> Any?) = Logger2.log(null, 1, null, null, message, 0)

/** Verbose log on the logger of [sdkInstance]. */
internal fun Logger2.Companion.v(sdkInstance: SdkInstance, message: () -> Any?) =
    Logger2.log(sdkInstance.logger, 5, null, null, message, 0)

/** Debug log on the logger of [sdkInstance]. */
internal fun Logger2.Companion.d(sdkInstance: SdkInstance, message: () -> Any?) =
    Logger2.log(sdkInstance.logger, 4, null, null, message, 0)

/** Error log on the logger of [sdkInstance]. */
internal fun Logger2.Companion.e(sdkInstance: SdkInstance, throwable: Throwable? = null, message: () -> Any?) =
    Logger2.log(sdkInstance.logger, 1, throwable, null, message, 0)

/** The state the app is in, sent with each test in-app event: the current screen and the in-app contexts. */
fun getDeviceAttributes(sdkInstance: SdkInstance): testinapp.TestInAppEntity.CurrentState = testinapp.TestInAppEntity.CurrentState(
    InAppActivityTracker.getCurrentActivityName() ?: "",
    CampaignRepositoryFactory.getCache(sdkInstance).inAppContexts
)

/** The attributes of a test event about the meta sync: the running test campaign, if any. */
fun getTestInAppMetaAttributes(sdkInstance: SdkInstance): TestInAppEventAttribute =
    TestInAppEventAttribute().put("campaign_id", CampaignRepositoryFactory.getCache(sdkInstance).testInAppMeta?.campaignId)

/** The kind of device the app runs on, as the meta sync sends it. */
fun getDeviceType(context: Context): String {
    val uiMode = context.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK
    return if (uiMode == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) "TV" else "MOBILE"
}

/** Whether the app is a debuggable build. */
fun getIsDebuggable(context: Context): Boolean =
    context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

/** The time now in epoch seconds. */
fun currentEpochSeconds(): Long = System.currentTimeMillis() / 1000

/** Logs each key and value of a push payload on [logger], under [tag]. */
fun logPushPayload(logger: Logger2, tag: String, extras: Bundle) {
    logger.log { "$tag logPushPayload() : ${extras.keySet().joinToString { "$it=${extras.get(it)}" }}" }
}

/** The job that syncs the test in-app events of [sdkInstance] now that the app is in the foreground. */
fun testInAppEventSyncTask(context: Context, sdkInstance: SdkInstance): SdkTask =
    app.messaging.support.PushUtils.testInAppEventSyncTask(context, sdkInstance)

/** The attributes of the user a user-state change is about. */
internal val app.callbacks.UserStateData.userDetails: app.userattributes.UserAttributes get() = data

/** The unique id of the user these attributes describe; the cache key of their meta sync. */
internal fun app.userattributes.UserAttributes.key(): String? = getUid()

/** The keys and values of this object, each value as text. */
fun JSONObject.toHashMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    for (key in keys()) map[key] = get(key).toString()
    return map
}
