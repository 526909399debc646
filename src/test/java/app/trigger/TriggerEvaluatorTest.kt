package app.trigger

import app.waitFor
import android.app.Activity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.activities.LogConfig
import app.bootstrap.SdkConfig
import app.campaign.CampaignData
import app.defaults.SdkDefaults
import app.inapp.model.CampaignMeta
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppActivityTracker
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.session.InAppType
import app.support.ImageUtils
import backend.LocalBackend
import coremodel.DataPoint
import network.config.ConfigResponse
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import triggermodel.CampaignModule
import triggermodel.TriggerPathItem

/**
 * Campaign paths synced into the module cache and store, events walking them (primary, then
 * secondary; a wait for an event not to happen, run by WorkManager), expiry, reload and migration.
 * A completed path hands the campaign to the in-app side, which fetches it with the event that
 * started the path: those fetches, made to the local backend, are what the tests watch.
 */
@RunWith(RobolectricTestRunner::class)
class TriggerEvaluatorTest {

    @get:Rule val local = LocalBackend()
    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()
    private val backend get() = local.backend
    private val context get() = RuntimeEnvironment.getApplication()
    private val now get() = System.currentTimeMillis()

    @Before fun setUp() {
        // WorkManager as a host app starts it (once per process).
        try { androidx.work.WorkManager.getInstance(context) } catch (e: IllegalStateException) {
            androidx.work.WorkManager.initialize(context, androidx.work.Configuration.Builder().build())
        }
        InAppActivityTracker.onActivityResumed(activity.get(), true)
    }

    /** The app's visibility is left as it was found. */
    @After fun tearDown() {
        activity.pause().stop().destroy()
    }

    private val activity by lazy { Robolectric.buildActivity(Activity::class.java).setup() }

    private fun instance(appId: String): SdkInstance {
        val config = SdkConfig(appId).apply { logConfig = LogConfig(level = 5) }
        val sdk = SdkInstance(SdkCredentials(appId, false), config, SdkDefaults.from(ConfigResponse(rttState = "allowed")))
        SdkInstanceManager.addInstanceIfPossible(sdk)
        return sdk
    }

    private fun trigger(primary: String, secondary: String? = null, waitSeconds: Long = 3600) = JSONObject(
        """{"primary_condition":{"included_filters":{"filter_operator":"or","filters":[$primary]}}""" +
            (if (secondary == null) "}" else """,
            "secondary_condition":{"included_filters":{"filter_operator":"and","filters":[$secondary]}},
            "trigger_wait_time":{"wait_period":$waitSeconds,"unit":"seconds"}}""")
    )

    private fun event(name: String, executed: Boolean = true, minAmount: Int? = null) =
        """{"action_name":"$name","executed":$executed""" +
            (if (minAmount == null) "}" else ""","attributes":{"name":"amount","data_type":"double","operator":"greater_than","value":$minAmount}}""")

    /**
     * The module of [sdk] started and given [items] as the in-app side does after a meta sync: the
     * triggered campaigns' paths (expiry from the campaign's ttl, in seconds).
     */
    private fun module(sdk: SdkInstance, vararg items: TriggerPathItem): CampaignEvaluator {
        CampaignRepositoryFactory.getRepository(context, sdk)
        val triggerEvaluator = CampaignRepositoryFactory.getTriggerEvaluator(context, sdk)
        triggerEvaluator.initialiseModule()
        CampaignRepositoryFactory.getInAppState(sdk).lastDismissState = items.map {
            val meta = CampaignMeta(it.campaignId, it.campaignId, "POP_UP", InAppType.NATIVE, 1, now / 1000 + 3600, 0, 0, 0,
                emptySet(), emptySet(), null, null, CampaignMeta.Trigger(it.triggerJson), it.expiryTime / 1000)
            CampaignData(meta, CampaignData.CampaignState(0, 0, false))
        }
        triggerEvaluator.createCampaignPaths()
        val evaluator = CacheRegistry.getModuleCache(context, sdk, CampaignModule.IN_APP)
        waitFor("paths synced") { evaluator.repository.isSynced(CampaignModule.IN_APP) }
        return evaluator
    }

    /** The events with which campaign [id] was fetched for display. */
    private fun fetched(id: String) = backend.received("/v1/inapp/campaign/$id").map { it.json().getJSONObject("event") }

    private fun stored(sdk: SdkInstance) = CacheRegistry.getCampaignRepository(context, sdk).getCampaignsForModule(CampaignModule.IN_APP)

    @Test fun secondaryEventCompletesThePathTheLatestPrimaryEventStarted() {
        val sdk = instance("F3_SEQ")
        val evaluator = module(sdk, TriggerPathItem("c1", trigger(event("login"), event("buy", minAmount = 100)), now + 3_600_000))
        val buy = { amount: Int -> DataPoint("buy", JSONObject().put("amount", amount)) }
        evaluator.onEventPerformed(buy(500))
        assertEquals(-1L, stored(sdk).single().primaryEventTime)
        evaluator.onEventPerformed(DataPoint("login", JSONObject().put("n", 1)))
        evaluator.onEventPerformed(DataPoint("login", JSONObject().put("n", 2)))
        assertEquals("login", stored(sdk).single().lastPrimaryEvent!!.name)
        evaluator.onEventPerformed(buy(50))
        assertTrue(stored(sdk).single().primaryEventTime > 0)
        evaluator.onEventPerformed(buy(500))
        waitFor("campaign fetched") { fetched("c1").isNotEmpty() }
        val event = fetched("c1").single()
        assertEquals("login", event.getString("name"))
        assertEquals(2, event.getJSONObject("attributes").getInt("n"))
        // The completed path starts afresh.
        assertEquals(-1L, stored(sdk).single().primaryEventTime)
        evaluator.onEventPerformed(buy(500))
        Thread.sleep(200)
        assertEquals(1, fetched("c1").size)
    }

    @Test fun waitForAnEventNotToHappenEndsInAScheduledEvaluation() {
        val sdk = instance("F3_WAIT")
        val evaluator = module(
            sdk,
            TriggerPathItem("quiet", trigger(event("login"), event("logout", executed = false), 1), now + 3_600_000),
            TriggerPathItem("noisy", trigger(event("login"), event("share", executed = false), 1), now + 3_600_000),
        )
        evaluator.onEventPerformed(DataPoint("login", JSONObject()))
        evaluator.onEventPerformed(DataPoint("share", JSONObject()))
        val work = WorkManager.getInstance(context)
        val tag = JobTagHelper.getTag(sdk, "quiet")
        waitFor("work enqueued") { work.getWorkInfosByTag(tag).get().any { it.state == WorkInfo.State.ENQUEUED } }
        assertTrue(fetched("quiet").isEmpty())
        // The wait (1 s) passes: WorkManager runs the evaluation of both campaigns.
        val tags = listOf(tag, JobTagHelper.getTag(sdk, "noisy"))
        waitFor("scheduled evaluations") {
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
            // A completed path cancels its campaign's work, so the one that completed ends cancelled.
            tags.all { t -> work.getWorkInfosByTag(t).get().all { it.state.isFinished } }
        }
        waitFor("campaign fetched") { fetched("quiet").isNotEmpty() }
        assertEquals("login", fetched("quiet").single().getString("name"))
        assertTrue(fetched("noisy").isEmpty())
    }

    @Test fun expiredCampaignIsDeletedAndAnExpiredSecondaryWindowStartsOver() {
        val sdk = instance("F3_EXPIRY")
        val evaluator = module(
            sdk,
            TriggerPathItem("old", trigger(event("login")), now - 1_000),
            TriggerPathItem("slow", trigger(event("login"), event("buy"), 60), now + 3_600_000),
        )
        evaluator.onEventPerformed(DataPoint("login", JSONObject()))
        assertNull(evaluator.repository.getCampaign(CampaignModule.IN_APP, "old"))
        assertEquals(listOf("slow"), stored(sdk).map { it.campaignId })
        // Deleting the expired campaign does not stop the event from starting the other's path.
        assertTrue(stored(sdk).single().primaryEventTime > 0)
        // The primary event is older than the wait (60 s) and its 60 s grace.
        evaluator.repository.getCampaign(CampaignModule.IN_APP, "slow")!!.primaryEventTime = now - 121_000
        evaluator.onEventPerformed(DataPoint("buy", JSONObject()))
        assertEquals(-1L, stored(sdk).single().primaryEventTime)
        // The in-app side records why the campaign was not shown.
        val stats = CampaignRepositoryFactory.getDeliveryLogger(sdk)
        waitFor("stat") { synchronized(stats.stats) { stats.stats.any { it.campaignId == "slow" && it.reason == "TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED" } } }
        assertTrue(fetched("old").isEmpty() && fetched("slow").isEmpty())
    }

    @Test fun pathSyncUpdatesExpiryDropsMissingCampaignsAndReloadsFromTheStore() {
        val sdk = instance("F5_SYNC")
        val path = trigger(event("login"), event("buy", minAmount = 10))
        val evaluator = module(sdk, TriggerPathItem("a", path, now + 1_000_000), TriggerPathItem("b", path, now + 1_000_000))
        evaluator.onEventPerformed(DataPoint("login", JSONObject()))
        module(sdk, TriggerPathItem("a", path, now + 2_000_000))
        waitFor("b deleted") { stored(sdk).map { it.campaignId } == listOf("a") }
        val cache = CacheRegistry.getModuleCacheManager(sdk)
        assertNull(cache.getCampaign(CampaignModule.IN_APP, "b"))
        // The cache is rebuilt from the store: the new expiry and the started path come back.
        cache.clearCache(CampaignModule.IN_APP)
        evaluator.performInitialisation()
        val reloaded = cache.getCampaign(CampaignModule.IN_APP, "a")!!
        assertEquals(stored(sdk).single().campaignExpiryTime, reloaded.expiryTime)
        assertTrue(reloaded.expiryTime > now + 1_500_000)
        assertEquals("login", reloaded.primaryEvent!!.name)
        assertTrue(reloaded.triggerPaths.single().hasConditionSatisfied)
        cache.markSynced(CampaignModule.IN_APP)
        evaluator.onEventPerformed(DataPoint("buy", JSONObject().put("amount", 11)))
        waitFor("campaign fetched") { fetched("a").isNotEmpty() }
    }

    @Test fun moduleIsListedAndItsPathsMoveToTheNewDatabase() {
        assertTrue(ImageUtils.integratedModules().any { it.moduleName == "trigger-evaluator" })
        val old = instance("F6_OLD")
        val new = instance("F6_NEW")
        val path = trigger(event("login"), event("buy"))
        module(old, TriggerPathItem("m", path, now + 1_000_000)).onEventPerformed(DataPoint("login", JSONObject().put("k", "v")))
        val db = { sdk: SdkInstance -> CacheRegistry.getCampaignRepository(context, sdk).localRepository.dataAccessor.dbAdapter }
        TriggerEvaluatorModule().onDatabaseMigration(context, old, new, db(old), db(new))
        val rows = { sdk: SdkInstance -> CacheRegistry.getCampaignRepository(context, sdk).localRepository.getCampaignsForModule(CampaignModule.IN_APP) }
        val moved = rows(new).single()
        assertEquals("m", moved.campaignId)
        assertEquals("v", moved.lastPrimaryEvent!!.attributes.getString("k"))
        assertEquals(rows(old).single().campaignPath.toString(), moved.campaignPath.toString())
    }
}
