package app.inapp4

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.logs.SdkInstanceManager
import backend.Backend
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import utils.NetworkRequestHelper

/** D1, D2, D13, D15: the in-app module started from the SDK's start shows a campaign from the backend on the resumed activity. */
@RunWith(RobolectricTestRunner::class)
class InAppFlowTest {
    private lateinit var backend: Backend

    @Before fun setUp() {
        backend = Backend.start(0)
        NetworkRequestHelper.baseUrl = backend.baseUrl()
    }

    @After fun tearDown() = backend.stop()

    private fun put(appId: String, vararg campaigns: JSONObject) {
        val admin = java.net.URL(backend.baseUrl() + "/admin/inapp/campaigns?app_id=$appId").openConnection() as java.net.HttpURLConnection
        admin.requestMethod = "PUT"; admin.doOutput = true
        admin.outputStream.use { it.write(JSONObject().put("campaigns", JSONArray(campaigns.toList())).toString().toByteArray()) }
        assertEquals(200, admin.responseCode)
    }

    /** A native pop-up: a text in a container, and a close button that dismisses. */
    private fun popup(id: String, extra: String = "") = JSONObject(
        """{"campaign_id":"$id","meta":{"campaign_id":"$id","template_type":"POP_UP","priority":1,"max_times":3},
        "payload":{"campaign_id":"$id","template_type":"POP_UP","inapp_type":"NATIVE"$extra,"primary_container":{"id":1,
        "style":{"height":40,"width":80},"children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[
        {"type":"WIDGET","content":{"id":2,"type":"TEXT","content":"Hello","style":{"font":{"color":{"r":0}}}}}]}},
        {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}}"""
    )

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test fun campaignFromBackendIsShownOnResumedActivity() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        put("D_FLOW", popup("c1"))
        EngagementSdk.initialise(RuntimeEnvironment.getApplication(), SdkConfig("D_FLOW").apply { logConfig = app.activities.LogConfig(level = 5) })
        waitFor("instance") { SdkInstanceManager.getInstance("D_FLOW") != null }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val root = controller.get().window.decorView.rootView as FrameLayout
        waitFor("meta sync") { backend.received("/v1/inapp/meta").isNotEmpty() }
        waitFor("payload fetch") { backend.received("/v1/inapp/campaign/c1").isNotEmpty() }
        waitFor("view added") { root.findViewById<View>(20001) != null }
        controller.pause().stop().destroy()
    }
}
