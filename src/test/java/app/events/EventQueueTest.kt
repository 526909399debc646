/*
 * Covers how plug-in events reach Dart. EventHandler holds events in pendingEvents until an
 * emitter is set, then hands them over in order. The per-app queues from EventQueueRegistry hold
 * push and in-app events until Dart calls initialise. The SdkStart rule starts SDK instances and
 * waits on conditions, and LocalBackend serves campaigns that the tests load through its admin
 * path. attach builds a FlutterEngine, registers the app's plug-ins and records each method the
 * plug-in sends on its channel, together with its JSON argument. call sends a method wrapped in
 * the accountMeta/data envelope, and the engine is destroyed after each test.
 */
package app.events

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.SdkStart
import app.flutter.EventEmitter
import app.flutter.PluginBridge
import app.inapp4.CampaignRepositoryFactory
import app.push.PushTracker
import backend.LocalBackend
import backend.admin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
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
 * Plug-in events wait until an emitter is set, then reach it in order; later ones go at once.
 * Through the plug-in: push clicks and new tokens wait in the app's queue until Dart's
 * initialise call, then reach Dart in order; so do in-app shown, clicked and dismissed events and
 * the self-handled campaign that Dart asks for.
 */
@RunWith(RobolectricTestRunner::class)
class EventQueueTest {

    @get:Rule val registry = SdkStart()
    @get:Rule val local = LocalBackend()
    /**
     * It is nullable so that detach skips destroy when a test never attached an engine.
     */
    private var engine: FlutterEngine? = null
    private lateinit var dart: MethodChannel

    /**
     * A bare PluginEvent that carries a name, so the emitter can record the order of events.
     */
    private class NamedEvent(val name: String) : PluginEvent()

    @Test
    fun eventsQueuedBeforeTheEmitterReachItInOrder() {
        /**
         * EventHandler is shared by the whole process, so its handler and pending list are cleared
         * before the test relies on them.
         */
        EventHandler.handler = null
        EventHandler.pendingEvents.clear()
        val emitted = mutableListOf<String>()
        val emitter = object : EventEmitter {
            override fun emit(event: PluginEvent) {
                emitted.add((event as NamedEvent).name)
            }
        }

        /**
         * With no handler set, dispatched events are kept and not emitted.
         */
        EventHandler.dispatchEvent(NamedEvent("first"))
        EventHandler.dispatchEvent(NamedEvent("second"))
        assertTrue(emitted.isEmpty())

        /**
         * Setting the emitter hands over the pending events before it returns, in dispatch order,
         * and empties the list.
         */
        PluginHelper().setEventEmitter(emitter)
        assertEquals(listOf("first", "second"), emitted)
        assertTrue(EventHandler.pendingEvents.isEmpty())

        /**
         * Once an emitter is set, dispatch emits at once.
         */
        EventHandler.dispatchEvent(NamedEvent("third"))
        assertEquals(listOf("first", "second", "third"), emitted)
        /**
         * The emitter is reset so that later tests do not emit into this one.
         */
        EventHandler.handler = null
    }

    /** The engine registers the app's plug-ins; what Dart receives on the plug-in's channel. */
    private fun attach(): List<Pair<String, JSONObject>> {
        // Registering the app's plug-ins attaches the bridge that talks on
        // PluginBridge.CHANNEL_NAME.
        engine = FlutterEngine(registry.context).also { GeneratedPluginRegistrant.registerWith(it) }
        // A channel on dartSide plays Dart's part: methods invoked on it reach the plug-in, and
        // the plug-in's calls land in the handler below.
        dart = MethodChannel(engine!!.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
        // The list is synchronized because the handler and the test's checks can run on different
        // threads.
        val received = Collections.synchronizedList(ArrayList<Pair<String, JSONObject>>())
        dart.setMethodCallHandler { call, result ->
            received.add(call.method to JSONObject(call.arguments as String))
            // Each plug-in call is answered with success.
            result.success(null)
        }
        return received
    }

    /**
     * Wraps data in the envelope with accountMeta.appId, the shape EntityParser reads.
     */
    private fun call(appId: String, method: String, data: String) =
        dart.invokeMethod(method, "{\"accountMeta\":{\"appId\":\"$appId\"},\"data\":$data}")

    @After fun detach() { engine?.destroy() }

    @Test
    fun pushClicksAndTokensReachDartInOrderOnceDartInitialises() {
        registry.start("QUEUE_APP")
        val received = attach()
        // The queue that holds QUEUE_APP's events until Dart initialises.
        val queue = EventQueueRegistry.queueFor("QUEUE_APP")
        // Setting up PushTracker with campaign and app id extras records a push click for that
        // app.
        fun click(campaignId: String) = Robolectric.buildActivity(
            PushTracker::class.java,
            Intent().putExtra("gcm_campaign_id", campaignId).putExtra("moe_app_id", "QUEUE_APP")
        ).setup()

        // The token event is not queued at once, so the test waits until it is.
        call("QUEUE_APP", "passPushToken", "{\"token\":\"t-5\",\"service\":\"fcm\"}")
        registry.await { queue.pendingEvents.size == 1 }
        click("c1")
        // The click is queued during activity setup, so the count reaches 2 without waiting.
        assertEquals(2, queue.pendingEvents.size)
        ShadowLooper.idleMainLooper()
        // Even after the main looper runs, nothing reaches Dart before initialise.
        assertTrue(received.isEmpty())

        // initialise flushes the queue in arrival order, the token first and then the click.
        call("QUEUE_APP", "initialise", "{}")
        registry.await { received.size == 2 }
        assertEquals(listOf("onPushTokenGenerated", "onPushClick"), received.map { it.first })
        assertEquals("t-5", received[0].second.getJSONObject("data").getString("token"))
        val clicked = received[1].second
        assertEquals("QUEUE_APP", clicked.getJSONObject("accountMeta").getString("appId"))
        // A click carries its app's accountMeta, with the notification extras as its payload.
        assertEquals("c1", clicked.getJSONObject("data").getJSONObject("payload").getString("gcm_campaign_id"))
        // After initialise a click goes to Dart at once.
        click("c2")
        registry.await { received.size == 3 }
        // A second engine that attaches and goes again leaves this one receiving.
        FlutterEngine(registry.context).also { GeneratedPluginRegistrant.registerWith(it) }.destroy()
        click("c3")
        // The check looks for c3 by its payload and not by a count, so other events do not break
        // it.
        registry.await { received.any { it.second.optJSONObject("data")?.optJSONObject("payload")?.optString("gcm_campaign_id") == "c3" } }
    }

    @Test
    fun inAppShownClickedAndDismissedReachDart() {
        // A pop-up with a text, a button that opens a link and a close button.
        val campaign = JSONObject(
            """{"campaign_id":"c1","meta":{"campaign_id":"c1","template_type":"POP_UP","priority":1,"max_times":3},
            "payload":{"campaign_id":"c1","campaign_name":"Welcome","template_type":"POP_UP","inapp_type":"NATIVE","primary_container":{"id":1,
            "style":{"height":40,"width":80},"children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[
            {"type":"WIDGET","content":{"id":2,"type":"TEXT","content":"Hello","style":{"font":{"color":{"r":0}}}}},
            {"type":"WIDGET","content":{"id":5,"type":"BUTTON","content":"Open","style":{"font":{"color":{"r":0}}},
            "actions":[{"type":"NAVIGATE","navigation_type":"DEEP_LINKING","value":"https://example.org/x"}]}}]}},
            {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}}"""
        )
        // The campaign is loaded into the backend before start, so the SDK's in-app meta request
        // can return it.
        local.backend.admin("/admin/inapp/campaigns?app_id=QUEUE_INAPP", JSONObject().put("campaigns", JSONArray().put(campaign)).toString())
        registry.start("QUEUE_INAPP")
        val received = attach()
        call("QUEUE_INAPP", "initialise", "{}")
        // The test waits for the app's in-app meta request before opening an activity.
        registry.await { local.backend.received("/v1/inapp/meta").any { it.appId() == "QUEUE_INAPP" } }
        // A resumed activity gives the pop-up a screen to show on.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        val root = activity.get().window.decorView.rootView as FrameLayout
        registry.await { received.any { it.first == "onInAppShown" } }
        val shown = received.first { it.first == "onInAppShown" }.second
        assertEquals("c1", shown.getJSONObject("data").getString("campaignId"))
        // Collects every view that has a click listener, depth first, parents before their
        // children.
        fun clickables(view: View): List<View> = (if (view.hasOnClickListeners()) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { clickables(g.getChildAt(it)) } } ?: emptyList())
        val inApp = root.findViewById<View>(20001)!!
        // Clicking Open fires the deep-link action and sends onInAppClick.
        clickables(inApp).first { (it as? TextView)?.text == "Open" }.performClick()
        // The last clickable in depth-first order is the close button, the container's last child,
        // and its DISMISS action dismisses the pop-up.
        clickables(inApp).last().performClick()
        registry.await { received.any { it.first == "onInAppDismissed" } }
        // single also checks that exactly one click reached Dart.
        val click = received.single { it.first == "onInAppClick" }.second.getJSONObject("data")
        assertEquals("navigation", click.getString("actionType"))
        assertEquals("https://example.org/x", click.getJSONObject("navigation").getString("value"))
        // The full list shows that nothing else was sent and that the order held.
        assertEquals(listOf("onInAppShown", "onInAppClick", "onInAppDismissed"), received.map { it.first })
        activity.pause().stop().destroy()
    }

    @Test
    fun selfHandledCampaignThatDartAsksForReachesItAsAnEvent() {
        val campaign = JSONObject(
            """{"campaign_id":"sh1","meta":{"campaign_id":"sh1","template_type":"SELF_HANDLED","max_times":5,"priority":1,
            "expiry_time":${System.currentTimeMillis() / 1000 + 3600}},"payload":{"campaign_id":"sh1","campaign_name":"Offer",
            "template_type":"SELF_HANDLED","dismiss_interval":30,"payload":"{\"k\":1}","campaign_context":{"cid":"cx1"}}}"""
        )
        local.backend.admin("/admin/inapp/campaigns?app_id=QUEUE_SELF", JSONObject().put("campaigns", JSONArray().put(campaign)).toString())
        val sdk = registry.start("QUEUE_SELF")
        val received = attach()
        call("QUEUE_SELF", "initialise", "{}")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The campaign is asked for only after the sync handler reports that it is ready.
        registry.await { CampaignRepositoryFactory.getSyncHandler(sdk).isReady() }
        // The self-handled campaign comes back to Dart as an onInAppSelfHandle event, not as the
        // call's result.
        call("QUEUE_SELF", "getSelfHandledInApp", "{}")
        registry.await { received.any { it.first == "onInAppSelfHandle" } }
        val data = received.single { it.first == "onInAppSelfHandle" }.second.getJSONObject("data")
        assertEquals("sh1", data.getString("campaignId"))
        assertEquals("{\"k\":1}", data.getJSONObject("selfHandled").getString("payload"))
        // Dart tells the SDK that the app showed it: the campaign's display state is updated.
        data.put("type", "shown").getJSONObject("selfHandled").getJSONObject("displayRules").put("screenName", "")
        call("QUEUE_SELF", "selfHandledCallback", data.toString())
        val repository = CampaignRepositoryFactory.getRepository(registry.context, sdk)
        // The stored campaign's showCount reaches 1 once the shown callback has been handled.
        registry.await { repository.getCampaign("sh1")!!.campaignState.showCount == 1L }
        activity.pause().stop().destroy()
    }
}
