package app.trigger

import androidx.work.Configuration
import androidx.work.WorkManager
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import components.EventRunnable
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import triggermodel.CampaignModule
import triggermodel.TriggerPathItem
import java.util.concurrent.Executors

/** F4, F5: synced trigger paths are added, their expiry updated, absent ones removed; the module is marked synced. */
@RunWith(RobolectricTestRunner::class)
class PathSyncTest {

    private fun trigger(wait: Long?) = JSONObject()
        .put("primary_condition", JSONObject().put("included_filters", JSONObject().put("filter_operator", "or")
            .put("filters", JSONArray().put(JSONObject().put("action_name", "open").put("executed", true)))))
        .apply {
            if (wait != null) {
                put("trigger_wait_time", JSONObject().put("wait_period", wait).put("unit", "seconds"))
                put("secondary_condition", JSONObject().put("included_filters", JSONObject().put("action_name", "buy").put("executed", true)))
            }
        }

    @Test fun pathsAreAddedUpdatedAndExpired() {
        val context = RuntimeEnvironment.getApplication()
        runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()) }
        val sdk = SdkInstance(SdkCredentials("F5_APP", false), SdkConfig("F5_APP"), SdkDefaults.create())
        app.inapp4.TriggerEvaluator(context, sdk).initialiseModule()
        val evaluator = CampaignEvaluator(context, sdk, CampaignModule.IN_APP)
        val cache = CacheRegistry.getModuleCacheManager(sdk)
        val later = System.currentTimeMillis() + 3_600_000

        EventRunnable(5, evaluator, arrayListOf(TriggerPathItem("c1", trigger(30), later), TriggerPathItem("c2", trigger(null), later))).run()
        val c1 = cache.getCampaign(CampaignModule.IN_APP, "c1")!!
        assertEquals(30_000L, c1.allowedDurationForSecondaryCondition)
        assertEquals("buy", c1.triggerPaths.first().nextNodes.first().eventName)
        assertEquals(-1L, cache.getCampaign(CampaignModule.IN_APP, "c2")!!.allowedDurationForSecondaryCondition)
        assertTrue(cache.isSynced(CampaignModule.IN_APP))

        EventRunnable(5, evaluator, arrayListOf(TriggerPathItem("c1", trigger(30), later + 1000))).run()
        assertEquals(later + 1000, cache.getCampaign(CampaignModule.IN_APP, "c1")!!.expiryTime)
        // c2 was not in this sync: it is removed by the queued clean-up.
        val end = System.currentTimeMillis() + 5_000
        while (cache.getCampaign(CampaignModule.IN_APP, "c2") != null && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(setOf("c1"), cache.getCampaigns(CampaignModule.IN_APP).keys)
    }
}
