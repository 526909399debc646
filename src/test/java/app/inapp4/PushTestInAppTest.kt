/*
 * Checks that PushInAppHandler fetches a campaign only for a push whose moe_inapp JSON marks it as
 * a test, and only once that campaign's delay has passed. A LocalBackend rule records requests per
 * path. The test registers an SdkInstance in the process-wide SdkInstanceManager, hands four
 * bundles to one handler and then polls the recorded requests. tearDown empties the registry so
 * the instance does not leak into later tests.
 */
package app.inapp4

import android.os.Bundle
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import backend.LocalBackend
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A push carrying a test in-app has that campaign fetched after its delay; other pushes fetch nothing. */
@RunWith(RobolectricTestRunner::class)
class PushTestInAppTest {

    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    /**
     * Empties the process-wide registry that addInstanceIfPossible filled, so the next test starts
     * without this instance.
     */
    @After fun tearDown() {
        SdkInstanceManager.instances.clear()
    }

    @Test fun testCampaignFromAPushIsFetched() {
        val context = RuntimeEnvironment.getApplication()
        val sdk = SdkInstance(SdkCredentials("D18_APP", false), SdkConfig("D18_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        val handler = PushInAppHandler(sdk)
        // Adds up the requests for all three campaign ids, so one assertion catches a fetch of any
        // of them.
        fun fetched() = backend.received("/campaign/t1").size + backend.received("/campaign/t2").size + backend.received("/campaign/t3").size

        // These three pushes have no isTest flag: t2 with zero delay, a moe_inapp with no cid, and
        // a plain push carrying only gcm_campaign_id.
        handler.handlePush(context, Bundle().apply { putString("moe_inapp", JSONObject().put("cid", "t2").put("timeDelay", 0).toString()) })
        handler.handlePush(context, Bundle().apply { putString("moe_inapp", JSONObject().put("timeDelay", 0).toString()) })
        handler.handlePush(context, Bundle().apply { putString("gcm_campaign_id", "t3") })
        handler.handlePush(context, Bundle().apply {
            putString("moe_inapp", JSONObject().put("cid", "t1").put("isTest", true).put("timeDelay", 1).toString())
        })
        // After half a second nothing is fetched: t1 is still waiting out its timeDelay of 1, and
        // the other pushes never lead to a fetch.
        Thread.sleep(500)
        assertEquals(0, fetched())
        val end = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 s, so a slow scheduler does not fail the test; the next
        // line then asserts exactly one t1 request.
        while (backend.received("/campaign/t1").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(1, backend.received("/campaign/t1").size)
        assertTrue(backend.received("/campaign/t2").isEmpty() && backend.received("/campaign/t3").isEmpty())
    }
}
