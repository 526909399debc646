/*
 * Tests the in-app meta sync handler against the local backend. A sync stores the listed campaigns
 * with their meta, and the same handler makes no further call. A failed sync leaves a fresh
 * handler unsynced, so its next sync goes through and drops campaigns no longer listed. An
 * activity launch runs the instance's own sync once.
 */
package app.inapp4

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import backend.admin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import android.app.Activity
import app.waitFor
import org.robolectric.RuntimeEnvironment

/** The in-app meta sync against the local backend: campaigns stored, repeat syncs throttled, sync on activity launch. */
@RunWith(RobolectricTestRunner::class)
class InAppMetaSyncTest {

    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend
    private val context get() = RuntimeEnvironment.getApplication()

    @After fun tearDown() {
        SdkInstanceManager.instances.clear()
    }

    /**
     * Replaces the campaigns served for appId with one entry per id, each with priority 3 in its
     * meta.
     */
    private fun putCampaigns(appId: String, vararg ids: String) {
        val list = JSONArray()
        ids.forEach { list.put(JSONObject().put("campaign_id", it).put("meta", JSONObject().put("campaign_id", it).put("priority", 3))) }
        backend.admin("/admin/inapp/campaigns?app_id=$appId", JSONObject().put("campaigns", list).toString())
    }

    @Test fun metaIsSyncedOnceWithinTheThrottleWindow() {
        val sdk = SdkInstance(SdkCredentials("D15_APP", false), SdkConfig("D15_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        putCampaigns("D15_APP", "m1", "m2")
        val handler = InAppSyncHandler(sdk)
        // Counts meta requests for this app id only.
        fun calls() = backend.received("/v1/inapp/meta").count { it.appId() == "D15_APP" }

        handler.sync(context)
        assertEquals(1, calls())
        assertTrue(handler.isSynced())
        val stored = CampaignRepositoryFactory.getRepositoryForInstance(context, sdk).getCampaigns()
        assertEquals(setOf("m1", "m2"), stored.map { it.campaignMeta.campaignId }.toSet())
        // The meta's priority of 3 is read back as a Long.
        assertEquals(3L, stored[0].campaignMeta.priority)

        // The same, already synced handler sends no new request.
        handler.sync(context)
        assertEquals(1, calls())

        // A failed sync leaves the handler not ready, so the next request is not throttled.
        val failing = InAppSyncHandler(sdk)
        // With the backend down the sync fails, and isSynced stays false.
        local.down()
        failing.sync(context)
        assertFalse(failing.isSynced())
        local.up()
        putCampaigns("D15_APP", "m1")
        failing.sync(context)
        assertTrue(failing.isSynced())
        assertEquals(1, calls())
        // A campaign the backend no longer lists is dropped.
        assertEquals(listOf("m1"), CampaignRepositoryFactory.getRepositoryForInstance(context, sdk).getCampaigns().map { it.campaignMeta.campaignId })

        // An activity launched before the instance's own sync submits the meta sync job, which syncs once and reloads.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The task is built with the launched activity. The instance's sync handler from the
        // factory is polled until it reports synced.
        app.tasks2.TaskRunnable(activity, 3).run()
        waitFor("sync on launch") { CampaignRepositoryFactory.getSyncHandler(sdk).isSynced() }
        assertEquals(2, calls())
        // Running the task again once synced sends no further meta request.
        app.tasks2.TaskRunnable(activity, 3).run()
        assertEquals(2, calls())
    }
}
