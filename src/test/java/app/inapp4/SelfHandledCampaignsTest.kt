package app.inapp4

import android.app.Activity
import android.content.Context
import app.bootstrap.SdkConfig
import app.campaign.data.ResultData
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import backend.admin
import app.flutter.PluginBridge
import app.inapp.InAppApi
import campaign.MetaIdentifiers
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The app asks the in-app controller for its self-handled campaigns; before the meta sync
 * the request waits (only the latest is kept), after it the eligible campaign is fetched and
 * handed over (also to the Flutter plug-in, as JSON); a disabled module or a failed sync answers
 * with none at once. A campaign with contexts is eligible in the app's in-app contexts only;
 * the batch fetch gets the payloads of the campaigns it asked for.
 */
@RunWith(RobolectricTestRunner::class)
class SelfHandledCampaignsTest {

    @get:Rule val local = LocalBackend()
    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()
    private val backend get() = local.backend
    private val context: Context get() = RuntimeEnvironment.getApplication()

    private fun instance(appId: String, defaults: SdkDefaults = SdkDefaults.create()): SdkInstance {
        val sdk = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), defaults)
        SdkInstanceManager.addInstanceIfPossible(sdk)
        return sdk
    }

    private class Answers {
        val queue = LinkedBlockingQueue<ResultData>()
        val listener = app.callbacks2.ResultListener { queue.add(it) }
        fun next(): ResultData? = queue.poll(5, TimeUnit.SECONDS)
    }

    @Test
    fun waitingRequestGetsTheCampaignAfterTheMetaSync() {
        val sdk = instance("D17_APP")
        val expiry = System.currentTimeMillis() / 1000 + 3600
        val campaign = JSONObject()
            .put("campaign_id", "sh1")
            .put("meta", JSONObject().put("campaign_id", "sh1").put("template_type", "SELF_HANDLED")
                .put("expiry_time", expiry).put("max_times", 5).put("priority", 1))
            .put("payload", JSONObject().put("campaign_id", "sh1").put("campaign_name", "Offer")
                .put("template_type", "SELF_HANDLED").put("dismiss_interval", 30).put("payload", "{\"k\":1}"))
        backend.admin("/admin/inapp/campaigns?app_id=D17_APP", JSONObject().put("campaigns", JSONArray().put(campaign)).toString(), "POST")
        InAppActivityTracker.onActivityResumed(Robolectric.buildActivity(Activity::class.java).setup().get(), false)

        val controller = CampaignRepositoryFactory.getController(sdk)
        val first = Answers()
        val latest = Answers()
        controller.getSelfHandledInApps(context, first.listener)
        // The requests run on the instance's executor: the second is made once the first waits.
        val deadline = System.currentTimeMillis() + 5_000
        while (CampaignRepositoryFactory.getCache(sdk).selfHandledCallback.get() !== first.listener &&
            System.currentTimeMillis() < deadline) Thread.sleep(10)
        controller.getSelfHandledInApps(context, latest.listener)
        // The older waiting request is answered with none; the latest waits for the sync.
        assertTrue(first.next()!!.campaigns.isEmpty())
        assertNull(latest.queue.poll(200, TimeUnit.MILLISECONDS))

        CampaignRepositoryFactory.getSyncHandler(sdk).syncOrQueue(context, MetaIdentifiers.APP_OPEN, null, {}, {})
        val answer = latest.next()!!
        assertEquals("D17_APP", answer.appId)
        assertEquals(listOf("sh1"), answer.campaigns.map { it.campaignData.campaignId })
        assertEquals("{\"k\":1}", answer.campaigns[0].campaign.payload)
        assertEquals(30L, answer.campaigns[0].campaign.dismissInterval)

        // The Flutter plug-in asks the same way: the answer comes back as JSON.
        val engine = FlutterEngine(context)
        GeneratedPluginRegistrant.registerWith(engine)
        val replies = LinkedBlockingQueue<Any?>()
        MethodChannel(engine.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME).invokeMethod(
            "getSelfHandledInApps", "{\"accountMeta\":{\"appId\":\"D17_APP\"},\"data\":{}}",
            object : MethodChannel.Result {
                override fun success(result: Any?) { replies.add(result) }
                override fun error(code: String, message: String?, details: Any?) { replies.add(code) }
                override fun notImplemented() { replies.add("notImplemented") }
            })
        val json = JSONObject(replies.poll(5, TimeUnit.SECONDS) as String)
        val campaigns = json.getJSONObject("data").getJSONArray("campaigns")
        assertEquals("sh1", campaigns.getJSONObject(0).getString("campaignId"))
        assertEquals("{\"k\":1}", campaigns.getJSONObject(0).getJSONObject("selfHandled").getString("payload"))
        engine.destroy()
    }

    /** A stored self-handled campaign; with [contexts], it is eligible only in one of them. */
    private fun selfHandled(id: String, priority: Int, vararg contexts: String) = JSONObject().put("campaign_id", id)
        .put("meta", JSONObject().put("campaign_id", id).put("template_type", "SELF_HANDLED").put("priority", priority)
            .put("expiry_time", System.currentTimeMillis() / 1000 + 3600).put("contexts", JSONArray(contexts.toList())))
        .put("payload", JSONObject().put("campaign_id", id).put("template_type", "SELF_HANDLED").put("payload", id))

    @Test
    fun campaignWithContextsIsAnsweredOnlyInOneOfTheAppsContexts() {
        backend.admin("/admin/inapp/campaigns?app_id=D17_CTX", JSONObject().put("campaigns",
            JSONArray().put(selfHandled("plain", 2)).put(selfHandled("checkout", 1, "checkout"))).toString(), "POST")
        val sdk = registry.start("D17_CTX")
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // The request job is unique: the next one is asked for once the last one has ended.
        val running = sdk.taskHandler.runningTagsOrResult as Set<*>
        fun ask(): List<String> = Answers().let {
            registry.await { synchronized(running) { "INAPP_GET_SELF_HANDLED_CAMPAIGNS_TASK" !in running } }
            CampaignRepositoryFactory.getController(sdk).getSelfHandledInApps(context, it.listener)
            it.next()!!.campaigns.map { c -> c.campaignData.campaignId }
        }
        // The batch fetch asks for the eligible campaign only, and gets only its payload.
        assertEquals(listOf("plain"), ask())
        val asked = backend.received("/v1/inapp/campaigns").last().json().getJSONArray("campaigns")
        assertEquals(1 to "plain", asked.length() to asked.getJSONObject(0).getString("campaign_id"))
        InAppApi.updateInAppContext(setOf("checkout"), "D17_CTX")
        assertEquals(listOf("plain", "checkout"), ask())
        assertEquals("checkout", backend.received("/v1/inapp/campaigns").last().json().getJSONArray("contexts").getString(0))
        InAppApi.updateInAppContext(emptySet(), "D17_CTX")
        assertEquals(listOf("plain"), ask())
        activity.pause().stop().destroy()
    }

    @Test
    fun disabledModuleOrFailedSyncAnswersNoneAtOnce() {
        val on = SdkDefaults.create()
        val off = instance("D17_OFF", SdkDefaults(true, on.moduleState, on.dataTrackingConfig, on.trackingConfig,
            on.sessionConfig, SdkDefaults.InAppConfig(false, false), on.syncInterval))
        val answers = Answers()
        CampaignRepositoryFactory.getController(off).getSelfHandledInApps(context, answers.listener)
        assertTrue(answers.next()!!.campaigns.isEmpty())

        val failed = CampaignRepositoryFactory.getController(instance("D17_FAIL"))
        failed.onSyncCompleted(false)
        failed.getSelfHandledInApps(context, answers.listener)
        assertTrue(answers.next()!!.campaigns.isEmpty())
    }
}
