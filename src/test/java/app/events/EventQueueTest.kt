package app.events

import android.content.Intent
import app.SdkStart
import app.flutter.EventEmitter
import app.flutter.PluginBridge
import app.push.PushTracker
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import plugin.base.event.PluginEvent
import java.util.Collections

/**
 * H5: plug-in events wait until an emitter is set, then reach it in order; later ones go at once.
 * Through the plug-in: push clicks and new tokens wait in the app's queue until Dart's
 * initialise call, then reach Dart in order.
 */
@RunWith(RobolectricTestRunner::class)
class EventQueueTest {

    @get:Rule val registry = SdkStart()

    private class NamedEvent(val name: String) : PluginEvent()

    @Test
    fun eventsQueuedBeforeTheEmitterReachItInOrder() {
        EventHandler.handler = null
        EventHandler.pendingEvents.clear()
        val emitted = mutableListOf<String>()
        val emitter = object : EventEmitter {
            override fun emit(event: PluginEvent) {
                emitted.add((event as NamedEvent).name)
            }
        }

        EventHandler.dispatchEvent(NamedEvent("first"))
        EventHandler.dispatchEvent(NamedEvent("second"))
        assertTrue(emitted.isEmpty())

        PluginHelper().setEventEmitter(emitter)
        assertEquals(listOf("first", "second"), emitted)
        assertTrue(EventHandler.pendingEvents.isEmpty())

        EventHandler.dispatchEvent(NamedEvent("third"))
        assertEquals(listOf("first", "second", "third"), emitted)
        EventHandler.handler = null
    }

    @Test
    fun pushClicksAndTokensReachDartInOrderOnceDartInitialises() {
        registry.start("H5_APP")
        val engine = FlutterEngine(registry.context)
        GeneratedPluginRegistrant.registerWith(engine)
        val dart = MethodChannel(engine.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
        val received = Collections.synchronizedList(ArrayList<Pair<String, JSONObject>>())
        dart.setMethodCallHandler { call, result ->
            received.add(call.method to JSONObject(call.arguments as String))
            result.success(null)
        }
        val queue = EventQueueRegistry.queueFor("H5_APP")
        fun call(method: String, data: String) =
            dart.invokeMethod(method, "{\"accountMeta\":{\"appId\":\"H5_APP\"},\"data\":$data}")
        fun click(campaignId: String) = Robolectric.buildActivity(
            PushTracker::class.java,
            Intent().putExtra("gcm_campaign_id", campaignId).putExtra("moe_app_id", "H5_APP")
        ).setup()

        call("passPushToken", "{\"token\":\"t-5\",\"service\":\"fcm\"}")
        registry.await { queue.pendingEvents.size == 1 }
        click("c1")
        assertEquals(2, queue.pendingEvents.size)
        ShadowLooper.idleMainLooper()
        assertTrue(received.isEmpty())

        call("initialise", "{}")
        registry.await { received.size == 2 }
        assertEquals(listOf("onPushTokenGenerated", "onPushClick"), received.map { it.first })
        assertEquals("t-5", received[0].second.getString("token"))
        val clicked = received[1].second
        assertEquals("H5_APP", clicked.getJSONObject("accountMeta").getString("appId"))
        assertEquals("c1", clicked.getJSONObject("data").getJSONObject("payload").getString("gcm_campaign_id"))
        // After initialise a click goes to Dart at once.
        click("c2")
        registry.await { received.size == 3 }
        engine.destroy()
    }
}
