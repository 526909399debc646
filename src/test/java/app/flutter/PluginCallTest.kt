package app.flutter

import android.app.NotificationManager
import app.bootstrap.SdkConfig
import app.bridge2.SwitchTask
import app.defaults.SdkDefaults
import app.entities.AttributeEntity
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.model.SdkInstance
import app.activities.PushConfig
import app.push.PushHandler
import backend.LocalBackend
import integration.IntegrationManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import app.state.TrackingState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import sync.batch.ExecutorHolder
import sync.batch.SyncTrigger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Dart's method calls on the SDK plug-in's channel do their work through the SDK for the
 * payload's app id (push calls through the push handler, refused while the app is disabled).
 * The plug-in's integration is registered for the app's instance and sent with its batches
 * and its device registration.
 */
@RunWith(RobolectricTestRunner::class)
class PluginCallTest {

    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()
    @get:Rule val local = LocalBackend()
    private val context get() = registry.context
    private var engine: FlutterEngine? = null
    /** The Dart end of the plug-in's channel. */
    private lateinit var dart: MethodChannel
    private val replies = Replies()

    /** The engine registers the app's plug-ins, as a Flutter app's start does. */
    private fun attach() {
        engine = FlutterEngine(context).also { GeneratedPluginRegistrant.registerWith(it) }
        dart = MethodChannel(engine!!.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
    }

    @After fun detach() { engine?.destroy() }

    private class Replies : MethodChannel.Result {
        val queue = LinkedBlockingQueue<List<Any?>>()
        override fun success(result: Any?) { queue.add(listOf(result)) }
        override fun error(code: String, message: String?, details: Any?) { queue.add(listOf(code, message)) }
        override fun notImplemented() { queue.add(listOf("notImplemented")) }
        /** The next answer; the main looper runs meanwhile (some answers are posted there). */
        fun next(): List<Any?> {
            val deadline = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper()
                queue.poll(20, TimeUnit.MILLISECONDS)?.let { return it }
            }
            throw AssertionError("no answer")
        }
    }

    /** Dart's call of [method] with the payload {accountMeta: {appId}, data}; its answer. */
    private fun call(method: String, appId: String, data: String): List<Any?> {
        dart.invokeMethod(method, "{\"accountMeta\":{\"appId\":\"$appId\"},\"data\":$data}", replies)
        return replies.next()
    }

    @Test
    fun dartCallsDoTheirWorkThroughTheSdkForTheirAppId() {
        shadowOf(context).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val defaults = PushConfig.defaultConfig()
        val sdk = registry.start("CALL_APP", SdkConfig("CALL_APP").apply {
            push = defaults.copy(meta = defaults.meta.copy(smallIcon = android.R.drawable.ic_dialog_info))
        })
        attach()
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        repository.addOrUpdateAttribute(AttributeEntity(1L, "city", "Pune", "string"))
        assertEquals("Pune", JSONObject(call("getUserAttributes", "CALL_APP", "null").single() as String).getString("city"))

        assertEquals(listOf(null), call("trackEvent", "CALL_APP", "{\"eventName\":\"Purchased\",\"eventAttributes\":{\"generalAttributes\":{\"price\":9}}}"))
        registry.await { repository.getDataPoints(50).any { it.details.contains("Purchased") } }
        call("setUserAttribute", "CALL_APP", "{\"attributeName\":\"id\",\"type\":\"unique\",\"attributeValue\":\"u-7\"}")
        call("identifyUser", "CALL_APP", "{\"identity\":{\"email\":\"a@b.c\"}}")
        registry.await {
            val identities = JSONObject(call("getUserIdentities", "CALL_APP", "{}").single() as String)
            identities.optString("email") == "a@b.c" && identities.toString().contains("u-7")
        }
        call("optOutTracking", "CALL_APP", "{\"type\":\"data\",\"state\":true}")
        registry.await { repository.getTrackingState() == TrackingState.DISABLED }
        // A push that Dart received is shown as the messaging service's would be.
        call("passPushPayload", "CALL_APP", "{\"service\":\"fcm\",\"payload\":{\"gcm_campaign_id\":\"c9\",\"gcm_title\":\"T\",\"gcm_alert\":\"M\",\"moe_app_id\":\"H6_APP\"}}")
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        registry.await { notifications.allNotifications.size == 1 }
        val deleted = JSONObject(call("deleteUser", "CALL_APP", "{}").single() as String)
        assertTrue(deleted.getJSONObject("data").getBoolean("isSuccess"))
        assertEquals("CALL_APP", local.backend.received("/v1/sdk/customer/delete").single().appId())

        // Not JSON, an app id without an instance, a payload that does not parse: errors.
        dart.invokeMethod("trackEvent", "not json", replies)
        assertEquals("INVALID_PAYLOAD", replies.next()[0])
        assertEquals("NOT_INITIALISED", call("setAlias", "NONE", "{\"alias\":\"x\"}")[0])
        assertEquals("INVALID_PAYLOAD", call("trackEvent", "CALL_APP", "{\"eventName\":\" \"}")[0])
        // getUserAttributes answers an app id without an instance with null.
        assertNull(call("getUserAttributes", "NONE", "{}").single())

        // Any other call goes to the push handler: a payload with a campaign id is the SDK's push.
        dart.invokeMethod("isPushPayload", mapOf("gcm_campaign_id" to "c1"), replies)
        assertEquals(listOf(true), replies.next())
        dart.invokeMethod("unknownCall", null, replies)
        assertEquals(listOf("notImplemented"), replies.next())
    }

    @Test
    fun flutterIntegrationIsSentWithTheAppsBatchesAndDeviceRegistration() {
        val sdk = registry.start("INTEGRATION_APP")
        attach()
        registry.await { IntegrationManager.getIntegrations("INTEGRATION_APP").isNotEmpty() }
        call("trackEvent", "INTEGRATION_APP", "{\"eventName\":\"Opened\"}")
        registry.await { ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDataPoints(50).isNotEmpty() }
        assertTrue(ExecutorHolder.runSync(context, sdk, SyncTrigger.APP_BACKGROUND, true))
        val batch = local.backend.received("/v1/sdk/report/add").last().json()
        val integration = batch.getJSONObject("meta").getJSONArray("integrations").getJSONObject(0)
        assertEquals("flutter", integration.getString("type"))
        // A new token that Dart passes registers the device again, with the integration.
        call("passPushToken", "INTEGRATION_APP", "{\"token\":\"t-1\",\"service\":\"fcm\"}")
        registry.await { local.backend.received("/v2/sdk/device").any { it.json().has("meta") } }
        val meta = local.backend.received("/v2/sdk/device").last { it.json().has("meta") }.json().getJSONObject("meta")
        assertEquals("flutter", meta.getJSONArray("integrations").getJSONObject(0).getString("type"))
    }

    @Test
    fun pushCallIsRefusedWhileTheAppIsDisabled() {
        val defaults = SdkDefaults.create()
        val disabled = SdkInstance(
            SdkCredentials("CALL_OFF", false), SdkConfig("CALL_OFF"),
            SdkDefaults(false, defaults.moduleState, defaults.dataTrackingConfig, defaults.trackingConfig,
                defaults.sessionConfig, defaults.inAppConfig, defaults.syncInterval)
        )
        SwitchTask(MethodCall("isPushPayload", mapOf("gcm_campaign_id" to "c1")), replies, PushHandler(disabled), 7).run()
        assertEquals("SDK_DISABLED", replies.next()[0])
    }
}
