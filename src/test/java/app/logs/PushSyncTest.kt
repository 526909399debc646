/*
 * Runs whole push flows against a local backend rule. Each test starts an instance for its own app
 * id with the notification permission granted, then hands a silent push bundle to one shared push
 * helper. It then polls one of three things until the expected effect shows: the backend's
 * received requests, the instance's log and config state, or the main looper's scheduled tasks.
 * start records the id in appId, and the cleanup removes the instance under that id, so start must
 * run before the cleanup can find anything.
 */
package app.logs

import app.await
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.logging.messages.RemoteLogManager
import app.model.SdkInstance
import app.push.PushTokenHandler
import app.push.PushPayloadHelper
import backend.LocalBackend
import backend.admin
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The sync and log flags of a push ("moe_sync", "moe_enable_logs"), handled by the push
 * processing job that the push module queues for every push (the log flag also on the next start);
 * remote logging follows the config.
 * A new push token registers the device again and reaches the token listeners; the push
 * settings screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class PushSyncTest {
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Written by start so the cleanup knows which instance this test registered. A test that
     * starts the same id twice still leaves only one entry to remove.
     */
    private var appId = ""

    /** At most five instances may be initialised: each test's goes when it ends. */
    @After fun removeInstance() {
        // Locks on the manager object itself, the same lock the log test takes before its own
        // removal.
        synchronized(SdkInstanceManager) { SdkInstanceManager.instances.remove(appId) }
    }

    private fun start(appId: String): SdkInstance {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        this.appId = appId
        // The non-null assertion makes a refused initialisation fail the test here rather than
        // later.
        val sdk = EngagementSdk.initialise(app, SdkConfig(appId))!!
        // start does not rely on the instance being registered when initialise returns. It polls
        // until the manager hands back this very object.
        await { SdkInstanceManager.getInstance(appId) === sdk }
        return sdk
    }

    /** The host app's messaging service hands a (silent) push to the push helper. */
    private fun push(appId: String, vararg extra: Pair<String, String>) {
        val payload = Bundle()
        // Array hashCode is by identity, so each call's vararg array gives a fresh campaign id in
        // practice, even when two calls pass the same extras.
        payload.putString("gcm_campaign_id", "sync_" + extra.hashCode())
        payload.putString("moe_app_id", appId)
        // Marks the push as silent, so it carries only the flags; PushTest checks that a silent
        // push is not shown.
        payload.putString("gcm_notificationType", "gcm_silentNotification")
        for ((key, value) in extra) payload.putString(key, value)
        (PushPayloadHelper.instance ?: PushPayloadHelper().also { PushPayloadHelper.instance = it }).handlePushPayload(app, payload)
    }

    @Test
    fun dataSyncFlagSendsDataAndLogFlagTurnsLogsOn() {
        val sdk = start("SYNC_DATA")
        storage.EventStore.saveEvent(app, JSONObject().put("EVENT_ACTION", "stored"), sdk)
        push("SYNC_DATA", "moe_sync" to "{\"type\":\"data\"}", "moe_enable_logs" to "true")
        // Waits for a report request under this app id. The test takes that request as the data
        // sync having sent the stored event.
        await { backend.received("/v1/sdk/report/add").any { it.appId() == "SYNC_DATA" } }
        // Checks the config's level and the live logger's level together, so a flag that updated
        // only one of them fails.
        assertEquals(listOf(5, 5), listOf(sdk.initConfig.logConfig.level, sdk.logger.level))
        assertTrue(sdk.initConfig.logConfig.isEnabledForReleaseBuild)
        // Reaches the instance's preference through the component registry to see that the log
        // flag was also persisted under enable_logs.
        val preference = ComponentRegistry.getRepository(app, sdk).localRepository.dataAccessor.preference
        assertTrue(preference.getBoolean("enable_logs", false))
        // The stored flag holds on the app's next start.
        synchronized(SdkInstanceManager) { SdkInstanceManager.instances.remove("SYNC_DATA") }
        // A fresh instance under the same id must pick up the stored flag. The await covers the
        // start job applying it after initialise returns.
        val next = start("SYNC_DATA")
        await { next.logger.level == 5 && next.initConfig.logConfig.isEnabledForReleaseBuild }
    }

    @Test
    fun configSyncFlagLoadsConfigAnHourLaterAndRemoteLoggingFollowsIt() {
        val sdk = start("SYNC_CONFIG")
        // Sets the backend's config for this app before the push, so the config the sync loads
        // allows remote logging.
        backend.admin("/admin/config?app_id=SYNC_CONFIG", "{\"s_log\":\"allowed\"}")
        push("SYNC_CONFIG", "moe_sync" to "{\"type\":\"config\"}")
        // The load is queued far ahead. Waiting until the looper's last scheduled task lies beyond
        // now plus 59 minutes shows it was queued with more than that delay.
        val queued = SystemClock.uptimeMillis() + TimeUnit.MINUTES.toMillis(59)
        await { ShadowLooper.shadowMainLooper().lastScheduledTaskTime.toMillis() > queued }
        // Running the looper for 59 minutes must not load the config yet. The extra minute below
        // reaches the hour and triggers the load.
        ShadowLooper.idleMainLooper(59, TimeUnit.MINUTES)
        assertFalse(RemoteLogManager.isEnabled(sdk))
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        await { RemoteLogManager.isEnabled(sdk) }
        // A config that blocks remote logging switches it off again.
        backend.admin("/admin/config?app_id=SYNC_CONFIG", "{\"s_log\":\"blocked\"}")
        push("SYNC_CONFIG", "moe_sync" to "{\"type\":\"config\"}")
        val again = SystemClock.uptimeMillis() + TimeUnit.MINUTES.toMillis(59)
        await { ShadowLooper.shadowMainLooper().lastScheduledTaskTime.toMillis() > again }
        // This time the looper runs the whole 60 minutes at once, and the await waits for remote
        // logging to turn off.
        ShadowLooper.idleMainLooper(60, TimeUnit.MINUTES)
        await { !RemoteLogManager.isEnabled(sdk) }
    }

    @Test
    fun newPushTokenRegistersTheDeviceAndTellsListeners() {
        start("TOKEN_APP")
        val tokens = ArrayList<String>()
        // The listener collects the token of each event it is given.
        PushTokenHandler.addListener { tokens.add(it.token) }
        // Counts the device registrations already received, so the await below needs a new one
        // rather than any at all.
        val before = backend.received("/v2/sdk/device").count { it.appId() == "TOKEN_APP" }
        PushTokenHandler.onNewToken(app, "token-1")
        // The listeners are reached through the main looper, which must run before the list is
        // read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("token-1"), tokens)
        await { backend.received("/v2/sdk/device").count { it.appId() == "TOKEN_APP" } > before }
    }

    @Test
    fun pushSettingsOpenTheAppsNotificationSettings() {
        // Runs without any started instance. The started intent is read back from the
        // application's shadow.
        SdkHelper.navigateToPushSettings(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE))
    }
}
