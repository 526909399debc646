package app.flutter

import android.content.Context
import app.bootstrap.SdkConfig
import app.bridge2.SwitchTask
import app.defaults.SdkDefaults
import app.entities.AttributeEntity
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.push.PushHandler
import integration.IntegrationManager
import integration.data.Integration
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * H6: Dart's method calls on the SDK plug-in's channel reach their handlers (user attributes as
 * JSON, push calls through the push handler, refused while the app is disabled). H7: attaching
 * the plug-in registers the Flutter integration.
 */
@RunWith(RobolectricTestRunner::class)
class PluginCallTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()

    private fun instance(appId: String): SdkInstance {
        val sdk = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        return SdkInstanceManager.getInstance(appId)!!
    }

    private class Replies : MethodChannel.Result {
        val queue = LinkedBlockingQueue<List<Any?>>()
        override fun success(result: Any?) { queue.add(listOf(result)) }
        override fun error(code: String, message: String?, details: Any?) { queue.add(listOf(code, message)) }
        override fun notImplemented() { queue.add(listOf("notImplemented")) }
        fun next(): List<Any?> = queue.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun dartCallsReachTheirHandlersAndAttachRegistersTheIntegration() {
        val sdk = instance("H6_APP")
        ComponentRegistry.getAnalyticsManager(context, sdk)
            .addOrUpdateAttribute(AttributeEntity(1L, "USER_ATTRIBUTE_UNIQUE_ID", "u-7", "string"))
        val engine = FlutterEngine(context)
        GeneratedPluginRegistrant.registerWith(engine)
        val dart = MethodChannel(engine.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
        val replies = Replies()

        // The payload is the plug-in's {accountMeta, data}.
        dart.invokeMethod("getUserAttributes", "{\"accountMeta\":{\"appId\":\"H6_APP\"},\"data\":null}", replies)
        assertEquals("u-7", JSONObject(replies.next().single() as String).getString("USER_ATTRIBUTE_UNIQUE_ID"))
        // An app id without an instance is answered with null.
        dart.invokeMethod("getUserAttributes", "{\"accountMeta\":{\"appId\":\"NONE\"},\"data\":{}}", replies)
        assertNull(replies.next().single())

        // Any other call goes to the push handler: a payload with a campaign id is the SDK's push.
        dart.invokeMethod("isPushPayload", mapOf("gcm_campaign_id" to "c1"), replies)
        assertEquals(listOf(true), replies.next())
        dart.invokeMethod("isPushPayload", mapOf("other" to "x"), replies)
        assertEquals(listOf(false), replies.next())
        dart.invokeMethod("unknownCall", null, replies)
        assertEquals(listOf("notImplemented"), replies.next())

        // H7: the integration is registered in the background when the plug-in attaches.
        val deadline = System.currentTimeMillis() + 5_000
        while (IntegrationManager.getIntegrations("YOUR_APP_ID").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        assertTrue(IntegrationManager.getIntegrations("YOUR_APP_ID").any { (it as Integration).type == "flutter" })
        engine.destroy()
    }

    @Test
    fun pushCallIsRefusedWhileTheAppIsDisabled() {
        val defaults = SdkDefaults.create()
        val disabled = SdkInstance(
            SdkCredentials("H6_OFF", false), SdkConfig("H6_OFF"),
            SdkDefaults(false, defaults.moduleState, defaults.dataTrackingConfig, defaults.trackingConfig,
                defaults.sessionConfig, defaults.inAppConfig, defaults.syncInterval)
        )
        val replies = Replies()
        SwitchTask(MethodCall("isPushPayload", mapOf("gcm_campaign_id" to "c1")), replies, PushHandler(disabled), 7).run()
        assertEquals("SDK_DISABLED", replies.next()[0])
    }
}
