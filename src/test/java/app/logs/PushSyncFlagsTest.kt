package app.logs

import android.Manifest
import android.os.Bundle
import app.activities.FcmConfig
import app.activities.NotificationConfig
import app.activities.PushConfig
import app.activities.PushKitConfig
import app.bootstrap.SdkConfig
import app.core.model.DataPoint
import app.defaults.SdkDefaults
import app.events2.EventHandler
import app.instance.SdkCredentials
import app.model.SdkInstance
import app.push.PushNotificationManager
import backend.Backend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import utils.NetworkRequestHelper

/** B8: a push asks for a data sync and switches the SDK's logs on through its flags. */
@RunWith(RobolectricTestRunner::class)
class PushSyncFlagsTest {

    private lateinit var backend: Backend
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        backend = Backend.start(0)
        NetworkRequestHelper.baseUrl = backend.baseUrl()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @After fun tearDown() {
        backend.stop()
        SdkInstanceManager.instances.clear()
    }

    private fun push(sdk: SdkInstance, campaignId: String, vararg flags: Pair<String, String>) =
        PushNotificationManager(sdk).showNotification(context, Bundle().apply {
            putString("moe_app_id", "B8_APP")
            putString("gcm_campaign_id", campaignId)
            putString("gcm_title", "t")
            putString("gcm_alert", "m")
            flags.forEach { (key, value) -> putString(key, value) }
        })

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(check())
    }

    @Test fun dataSyncAndLogFlagsFromThePayload() {
        val config = SdkConfig("B8_APP")
        config.push = PushConfig(20, NotificationConfig(android.R.drawable.ic_dialog_info, -1, -1, false, true, true, false), FcmConfig(true), PushKitConfig(false))
        val sdk = SdkInstance(SdkCredentials("B8_APP", false), config, SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        val preference = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.dataAccessor.preference
        EventHandler.getInstance(sdk).trackEvent(context, DataPoint("BROWSE", JSONObject()))

        push(sdk, "c1", "moe_sync" to """{"type":"data"}""", "moe_enable_logs" to "TRUE")
        waitUntil { backend.received("/v1/sdk/report/add").any { it.appId() == "B8_APP" } }
        waitUntil { preference.getBoolean("enable_logs", false) }
        assertEquals(5, sdk.initConfig.logConfig.level)

        push(sdk, "c2")
        waitUntil { !preference.getBoolean("enable_logs", true) }
        // Only "true" changes the log config; a payload without the flag leaves it.
        assertEquals(5, sdk.initConfig.logConfig.level)
        assertFalse(backend.received("/v1/sdk/report/add").size > 1)
    }
}
