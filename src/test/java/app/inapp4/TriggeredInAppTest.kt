package app.inapp4

import app.waitFor
import android.app.Activity
import app.account.Properties
import app.activities.LogConfig
import app.bootstrap.SdkConfig
import app.core.EventTracker
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.trigger.CacheRegistry
import backend.LocalBackend
import backend.admin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import triggermodel.CampaignModule

/**
 * A campaign with a trigger comes with the in-app meta sync; a tracked event that meets its
 * condition reaches the trigger module through the core and gets the campaign fetched for display,
 * with that event. The remote config fetched from the backend switches the real-time triggers on
 * ("d_t" is off by default). A campaign triggered before any activity is shown on the next one.
 */
@RunWith(RobolectricTestRunner::class)
class TriggeredInAppTest {

    @get:Rule val local = LocalBackend()
    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()
    private val backend get() = local.backend
    private val context get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        // WorkManager as a host app starts it (once per process).
        try { androidx.work.WorkManager.getInstance(context) } catch (e: IllegalStateException) {
            androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().build())
        }
    }

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup() }

    /** The app's visibility is left as it was found. */
    @After fun tearDown() {
        activity.pause().stop().destroy()
    }

    private fun put(path: String, body: JSONObject) {
        backend.admin(path, body.toString())
    }

    private fun evaluations() = ShadowLog.getLogs().count { it.tag == "SDK_D5_APP" && it.msg.contains("evaluation completed") }

    /** A campaign triggered while no activity is there waits for one; the next resumed activity shows it. */
    @Test fun campaignTriggeredWithoutAnActivityIsShownOnTheNextResumedActivity() {
        val appId = "D4_APP"
        put("/admin/config?app_id=$appId", JSONObject().put("d_t", "allowed"))
        val trigger = JSONObject("""{"primary_condition":{"included_filters":{"filter_operator":"or","filters":[{"action_name":"opened",
            "executed":true,"attributes":{}}]}}}""")
        val expiry = System.currentTimeMillis() / 1000 + 3600
        val meta = JSONObject().put("campaign_id", "p1").put("template_type", "POP_UP").put("expiry_time", expiry).put("ttl", expiry).put("trigger", trigger)
        val payload = JSONObject("""{"campaign_id":"p1","template_type":"POP_UP","primary_container":{"id":1,"style":{"height":40,"width":80},
            "children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[
            {"type":"WIDGET","content":{"id":2,"type":"TEXT","content":"Hi","style":{"font":{"color":{"r":0}}}}}]}},
            {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}""")
        put("/admin/inapp/campaigns?app_id=$appId", JSONObject().put("campaigns", JSONArray().put(JSONObject().put("campaign_id", "p1").put("meta", meta).put("payload", payload))))
        val sdk = registry.start(appId, SdkConfig(appId).apply { logConfig = LogConfig(level = 5) })
        components.TaskRunnable(1, context, core.SdkContainer(sdk)).run()
        val cache = CacheRegistry.getModuleCacheManager(sdk)
        // The start syncs the campaigns into the trigger module, which registers itself meanwhile.
        waitFor("paths") { runCatching { cache.isSynced(CampaignModule.IN_APP) && cache.getCampaign(CampaignModule.IN_APP, "p1") != null }.getOrDefault(false) }
        // The sandbox keeps an earlier test's activity: here the app has none yet.
        InAppActivityTracker::class.java.getDeclaredField("currentActivityRef").apply { isAccessible = true }.set(null, null)

        EventTracker.trackEvent(context, sdk, "opened", Properties())
        waitFor("held back") { ShadowLog.getLogs().any { it.tag == "SDK_$appId" && "reattempt will be done" in it.msg } }
        val root = activity.get().window.decorView.rootView as android.widget.FrameLayout
        waitFor("shown") { org.robolectric.shadows.ShadowLooper.idleMainLooper(); root.findViewById<android.view.View>(20001) != null }
        assertEquals("opened", backend.received("/v1/inapp/campaign/p1").single().json().getJSONObject("event").getString("name"))
        app.inapp.view.dismissAllInApps(context, sdk)
    }

    @Test fun eventMeetingTheTriggerGetsTheCampaignFetched() {
        val appId = "D5_APP"
        val config = SdkConfig(appId).apply { logConfig = LogConfig(level = 5) }
        val sdk = SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        put("/admin/config?app_id=$appId", JSONObject().put("d_t", "allowed"))
        components.TaskRunnable(1, context, core.SdkContainer(sdk)).run()
        assertTrue(sdk.remoteConfig.moduleState.isTriggerEnabled)
        val now = System.currentTimeMillis() / 1000
        val trigger = JSONObject(
            """{"primary_condition":{"included_filters":{"filter_operator":"or","filters":[{"action_name":"added_to_cart",
            "executed":true,"attributes":{"name":"price","data_type":"double","operator":"greater_than","value":10}}]}}}"""
        )
        val meta = JSONObject().put("campaign_id", "t1").put("template_type", "POP_UP").put("priority", 1)
            .put("expiry_time", now + 3600).put("ttl", now + 3600).put("trigger", trigger)
        put("/admin/inapp/campaigns?app_id=$appId", JSONObject().put("campaigns", JSONArray().put(JSONObject().put("campaign_id", "t1").put("meta", meta))))

        CampaignRepositoryFactory.getTriggerEvaluator(context, sdk).initialiseModule()
        InAppSyncHandler(sdk).sync(context)
        val cache = CacheRegistry.getModuleCacheManager(sdk)
        waitFor("paths") { cache.isSynced(CampaignModule.IN_APP) && cache.getCampaign(CampaignModule.IN_APP, "t1") != null }
        InAppActivityTracker.onActivityResumed(activity.get(), true)

        EventTracker.trackEvent(context, sdk, "added_to_cart", Properties().addAttribute(5, "price"))
        waitFor("first evaluation") { evaluations() >= 1 }
        EventTracker.trackEvent(context, sdk, "added_to_cart", Properties().addAttribute(25, "price"))
        waitFor("campaign fetched") { backend.received("/v1/inapp/campaign/t1").isNotEmpty() }
        // Each event is evaluated once, so the campaign is fetched once.
        Thread.sleep(300)
        assertEquals(2, evaluations())
        val fetched = backend.received("/v1/inapp/campaign/t1").single().json().getJSONObject("event")
        assertEquals("added_to_cart", fetched.getString("name"))
        assertEquals(25, fetched.getJSONObject("attributes").getInt("price"))
    }
}
