/*
 * Runs the in-app module end to end under Robolectric against a local backend, with each test
 * using its own app id. Most tests put campaigns through the backend's admin route, start the SDK,
 * resume an activity and wait until the in-app view is attached to the window's root. Polling
 * through waitFor runs the main looper between tries, which bridges the SDK's background work and
 * the UI thread. Tests then check the requests the backend received, the campaign's stored state
 * and the tracker's static flags. Several tests clear the activity's nudge state and tear the
 * activity down so the next test starts from a clean tracker.
 */
package app.inapp4

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.inapp.InAppApi
import app.inapp.view.dismissAllInApps
import app.nudge.NudgePosition
import java.util.concurrent.TimeUnit
import android.widget.FrameLayout
import app.logs.SdkInstanceManager
import backend.LocalBackend
import backend.admin
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The in-app module started from the SDK's start shows a campaign from the backend on the resumed activity. */
@RunWith(RobolectricTestRunner::class)
class InAppFlowTest {
    /**
     * Requests the SDK sends are recorded by the local backend and read back per route with
     * received(path).
     */
    @get:Rule val sdkStart = SdkStart()
    @get:Rule val local = LocalBackend()
    private val backend get() = local.backend

    /**
     * Sets the whole campaign list served for appId. Called with no campaigns, it serves an empty
     * list, which the nudge test uses to withdraw a payload.
     */
    private fun put(appId: String, vararg campaigns: JSONObject) {
        backend.admin("/admin/inapp/campaigns?app_id=$appId", JSONObject().put("campaigns", JSONArray(campaigns.toList())).toString())
    }

    /** A native pop-up: a text in a container, and a close button that dismisses. */
    private fun popup(id: String, extra: String = "", widget: String = "") = JSONObject(
        """{"campaign_id":"$id","meta":{"campaign_id":"$id","template_type":"POP_UP","priority":1,"max_times":3},
        "payload":{"campaign_id":"$id","template_type":"POP_UP","inapp_type":"NATIVE"$extra,"primary_container":{"id":1,
        "style":{"height":40,"width":80},"children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[
        {"type":"WIDGET","content":{"id":2,"type":"TEXT","content":"Hello","style":{"font":{"color":{"r":0}}}}}$widget]}},
        {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}}"""
    )

    /**
     * Tries check every 20 ms and idles the main looper first, so view adds and removals posted to
     * it can run. It fails with the given label once 10 s pass without check holding.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue("timed out: $what", System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Starts the SDK for [appId] on a resumed activity ([beforeActivity] runs first) and waits for the in-app of [campaignId]. */
    private fun show(appId: String, campaignId: String, beforeActivity: () -> Unit = {}): Pair<ActivityController<Activity>, View> {
        // As an app does: initialised in Application.onCreate, before the first activity.
        sdkStart.start(appId)
        // Waits until this app id's meta sync has reached the backend before any activity exists.
        // This is the order an app's startup gives, and syncs sent for other app ids are ignored.
        waitFor("meta sync") { backend.received("/v1/inapp/meta").any { it.appId() == appId } }
        beforeActivity()
        // setup() takes the activity through create, start and resume. The payload fetch that
        // follows comes from this resume.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The in-app is looked for among the views under the decor view's root.
        val root = controller.get().window.decorView.rootView as FrameLayout
        waitFor("payload fetch") { backend.received("/v1/inapp/campaign/$campaignId").isNotEmpty() }
        // The payload must be fetched first. Then the view is polled for by its id, because adding
        // it is posted to the main looper.
        waitFor("view added") { root.findViewById<View>(20001) != null }
        return controller to root.findViewById<View>(20001)!!
    }

    /** The views of [view] that react to a click, in layout order (the close button last). */
    private fun clickables(view: View): List<View> = (if (view.hasOnClickListeners()) listOf(view) else emptyList()) +
        ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { clickables(g.getChildAt(it)) } } ?: emptyList())

    @Test fun campaignFromBackendIsShownOnResumedActivityAndClosedByItsButton() {
        // Adds a second widget after the text: a button reading Open whose navigate action
        // deep-links to a URL.
        put("D_FLOW", popup("c1", widget = """,{"type":"WIDGET","content":{"id":5,"type":"BUTTON","content":"Open",
            "style":{"font":{"color":{"r":0}}},"actions":[{"type":"NAVIGATE","navigation_type":"DEEP_LINKING","value":"https://example.org/x"}]}}"""))
        val (controller, view) = show("D_FLOW", "c1")
        // The instance SdkStart created for this app id.
        val sdk = SdkInstanceManager.getInstance("D_FLOW")!!
        // The meta sync carried the device's details; the payload call asked for the campaign on this screen.
        assertTrue(backend.received("/v1/inapp/meta")[0].json().has("device_attributes"))
        assertTrue(InAppActivityTracker.isInAppVisible)
        val repo = CampaignRepositoryFactory.getRepository(controller.get(), sdk)
        // The shown count is stored asynchronously, so it is polled rather than read once.
        waitFor("shown state") { repo.getCampaign("c1")!!.campaignState.showCount == 1L }
        // The app open tracked the app's screens.
        val local = app.logs.ComponentRegistry.getAnalyticsManager(controller.get(), sdk).localRepository
        // Start events are matched by substring in each stored point's details, looking at up to
        // 100 points.
        waitFor("screens tracked") { local.getDataPoints(100).any { "EVENT_ACTION_ACTIVITY_START" in it.details } }
        // The button opens its link; the close button removes the in-app and records the dismissal.
        clickables(view).first { (it as? android.widget.TextView)?.text == "Open" }.performClick()
        assertEquals("https://example.org/x", shadowOf(controller.get()).nextStartedActivity.dataString)
        // The close button is the last clickable in the depth-first walk, since it is the primary
        // container's last child.
        clickables(view).last().performClick()
        waitFor("view removed") { view.parent == null }
        assertTrue(!InAppActivityTracker.isInAppVisible)
        // The dismissal is kept in the delivery logger as a stat with reason DISMISS for c1.
        assertTrue(CampaignRepositoryFactory.getDeliveryLogger(sdk).stats.any { it.campaignId == "c1" && it.reason == "DISMISS" })
        controller.pause().stop().destroy()
    }

    @Test fun autoDismissRemovesTheViewAndItsStatIsUploaded() {
        // A dismiss_interval of 2. The test shows the view still attached after one idled second
        // and gone after the next.
        put("D_AUTO", popup("c2", ",\"dismiss_interval\":2"))
        val (controller, view) = show("D_AUTO", "c2")
        // Runs main-looper tasks due within one second of Robolectric's clock. At 1 s the 2 s
        // interval has not ended, so the view remains.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertTrue(view.parent != null)
        // The second second reaches the interval, and waitFor then lets the posted removal finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("auto-dismissed") { view.parent == null }
        assertTrue(!InAppActivityTracker.isInAppVisible)
        // The next app foreground uploads the recorded outcomes.
        InAppActivityTracker.onInit(controller.get().applicationContext)
        waitFor("stats upload") { backend.received("/v1/inapp/stats").any { "auto_dismiss" in it.body } }
        controller.pause().stop().destroy()
    }

    @Test fun delayedNudgeIsShownWhenItsDelayEnds() {
        // Makes the pop-up a nudge: NON_INTRUSIVE in meta and payload, position BOTTOM, and a
        // delay of 1.
        put("D_DELAY", popup("d1", ",\"position\":\"BOTTOM\",\"delay\":1").apply {
            getJSONObject("meta").put("template_type", "NON_INTRUSIVE").put("position", "BOTTOM")
            getJSONObject("payload").put("template_type", "NON_INTRUSIVE")
        })
        val sdk = sdkStart.start("D_DELAY")
        waitFor("meta sync") { backend.received("/v1/inapp/meta").isNotEmpty() }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // Nudge positions are kept per activity class name in static state that outlives a test,
        // so this activity's are cleared before asking.
        InAppActivityTracker.clearActivityState(controller.get().javaClass.name)
        InAppApi.showNudge(controller.get(), NudgePosition.ANY, "D_DELAY")
        // While the delay runs, the campaign waits in the controller's scheduledInApps under its
        // id, and no view is attached yet.
        waitFor("scheduled") { CampaignRepositoryFactory.getController(sdk).scheduledInApps.containsKey("d1") }
        val root = controller.get().window.decorView.rootView as FrameLayout
        assertTrue(root.findViewById<View>(20001) == null)
        // After the delay the view appears and the campaign has left the scheduled map, as checked
        // next.
        waitFor("shown after the delay") { root.findViewById<View>(20001) != null }
        assertTrue(CampaignRepositoryFactory.getController(sdk).scheduledInApps.isEmpty())
        // Removes the nudge, then clears the activity's positions again so later tests see none.
        dismissAllInApps(controller.get(), sdk)
        waitFor("dismissed") { root.findViewById<View>(20001) == null }
        InAppActivityTracker.clearActivityState(controller.get().javaClass.name)
        controller.pause().stop().destroy()
    }

    @Test fun htmlCampaignIsShownInAWebViewAndDismissedByItsPage() {
        // A temporary file is the asset's source. Its file URI is served under the asset's path
        // relative to the page.
        val asset = java.io.File.createTempFile("logo", ".png").apply { writeText("png") }
        put("D_HTML", JSONObject("""{"campaign_id":"h1","meta":{"campaign_id":"h1","template_type":"POP_UP","inapp_type":"HTML"},
            "payload":{"campaign_id":"h1","template_type":"POP_UP","inapp_type":"HTML","html":"<html><body>Hi</body></html>",
            "assets":{"img/logo.png":"${asset.toURI()}"}}}"""))
        val (controller, view) = show("D_HTML", "h1")
        // Finds the first WebView in a depth-first walk of the in-app view.
        fun webView(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
        val web = shadowOf(webView(view)!!)
        val sdk = SdkInstanceManager.getInstance("D_HTML")!!
        // The page and its asset were saved in the campaign's html folder, which is the page's base URL.
        val files = app.inapp3.InAppFileManager(controller.get(), sdk).diskCache
        assertTrue(files.isCached("h1/html/img", "logo.png"))
        // The page was loaded with loadDataWithBaseURL, with the campaign's html folder as its
        // base, so its relative asset path resolves to the saved file.
        assertEquals(files.uriOf("h1/html/"), web.lastLoadDataWithBaseURL.baseUrl)
        // The page's calls: an attribute is tracked, and dismiss removes the in-app as its close button does.
        val page = web.getJavascriptInterface(app.inapp.HtmlJavaScriptInterface.NAME) as app.inapp.HtmlJavaScriptInterface
        // The attribute is tracked asynchronously, so the stored user attributes are polled.
        page.setUserAttribute("plan", "gold")
        waitFor("attribute tracked") { app.logs.SdkHelper.getUserAttributes(controller.get(), sdk)["plan"] == "gold" }
        page.dismiss()
        waitFor("dismissed") { view.parent == null }
        assertTrue(CampaignRepositoryFactory.getDeliveryLogger(sdk).stats.any { it.campaignId == "h1" && it.reason == "DISMISS" })
        controller.pause().stop().destroy()
        // An app open 900 s after the last clean-up deletes the files of HTML campaigns no longer synced; h1's stay.
        files.save("gone", "html", "<html></html>".byteInputStream())
        // A last clean-up time of 0 puts far more than 900 s behind it, so the next activity
        // launch runs the clean-up.
        app.storage.StorageDatabase.getPreferences(controller.get(), sdk).putLong("inapp_html_assets_delete_time", 0L)
        val next = Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("html files deleted") { !files.isCached("gone", "html") }
        // h1 is still synced, so its html folder is kept.
        assertTrue(files.isCached("h1", "html"))
        next.pause().stop().destroy()
    }

    @Test fun nudgeIsShownAtItsPositionWithoutBlockingOtherInApps() {
        // Same nudge shape as above, placed at TOP in meta and payload.
        val nudge = popup("n1", ",\"position\":\"TOP\"").apply {
            getJSONObject("meta").put("template_type", "NON_INTRUSIVE").put("position", "TOP")
            getJSONObject("payload").put("template_type", "NON_INTRUSIVE")
        }
        put("D_NUDGE", nudge)
        sdkStart.start("D_NUDGE")
        waitFor("meta sync") { backend.received("/v1/inapp/meta").isNotEmpty() }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val screen = controller.get().javaClass.name
        // Clears any positions an earlier test left for this activity class.
        InAppActivityTracker.clearActivityState(screen)
        // A payload the backend no longer has frees the position it had reserved, so the next ask shows the nudge.
        put("D_NUDGE")
        InAppApi.showNudge(controller.get(), NudgePosition.ANY, "D_NUDGE")
        waitFor("payload asked for") { backend.received("/v1/inapp/campaign/n1").isNotEmpty() }
        // Waits on the freed position, not only on the request, because the release comes after
        // the failed fetch is handled.
        waitFor("position freed") { !InAppActivityTracker.isPositionShown(NudgePosition.TOP, screen) }
        // Serving n1 again lets the second ask fetch and show it.
        put("D_NUDGE", nudge)
        InAppApi.showNudge(controller.get(), NudgePosition.ANY, "D_NUDGE")
        val root = controller.get().window.decorView.rootView as FrameLayout
        waitFor("nudge added") { root.findViewById<View>(20001) != null }
        // The nudge holds TOP for this screen, yet isInAppVisible stays false, so it does not
        // count as the single blocking in-app.
        assertTrue(InAppActivityTracker.isPositionShown(NudgePosition.TOP, screen))
        assertTrue(!InAppActivityTracker.isInAppVisible)
        dismissAllInApps(controller.get(), SdkInstanceManager.getInstance("D_NUDGE")!!)
        InAppActivityTracker.clearActivityState(screen)
        controller.pause().stop().destroy()
    }

    @Test fun nudgeAskedForWithoutAPositionIsChosenAmongTheNudges() {
        // Its meta names no position (only its payload does): no position's list holds it.
        val nudge = popup("n2", ",\"position\":\"TOP\"").apply {
            // Only the payload keeps position TOP.
            getJSONObject("meta").put("template_type", "NON_INTRUSIVE")
            getJSONObject("payload").put("template_type", "NON_INTRUSIVE")
        }
        // A self-handled campaign with priority 9 outranks the nudge. A nudge request must not
        // choose it, so its payload is never fetched.
        put("D_NUDGE_ANY", nudge, popup("s1").apply { getJSONObject("meta").put("template_type", "SELF_HANDLED").put("priority", 9) })
        val sdk = sdkStart.start("D_NUDGE_ANY")
        waitFor("meta sync") { backend.received("/v1/inapp/meta").isNotEmpty() }
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The position argument is left to its default, so the nudge is chosen among all nudges
        // rather than from one position's list.
        InAppApi.showNudge(controller.get(), appId = "D_NUDGE_ANY")
        val root = controller.get().window.decorView.rootView as FrameLayout
        waitFor("nudge added") { root.findViewById<View>(20001) != null }
        assertTrue(backend.received("/v1/inapp/campaign/s1").isEmpty())
        dismissAllInApps(controller.get(), sdk)
        InAppActivityTracker.clearActivityState(controller.get().javaClass.name)
        controller.pause().stop().destroy()
    }

    @Test fun testInAppNamedInAPushIsFetchedAndShown() {
        // Only its payload is served: its meta has expired, so it is not shown as a synced campaign.
        put("D_PUSH", popup("t1").apply { getJSONObject("meta").put("expiry_time", 1) })
        val sdk = sdkStart.start("D_PUSH")
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        // The push bundle names t1 as a test campaign with no delay. The handler fetches and shows
        // it even though its synced meta has expired.
        val push = android.os.Bundle().apply { putString("moe_inapp", """{"cid":"t1","isTest":true,"timeDelay":0}""") }
        PushInAppHandler(sdk).handlePush(controller.get(), push)
        val root = controller.get().window.decorView.rootView as FrameLayout
        waitFor("test in-app shown") { root.findViewById<View>(20001) != null }
        // While a test in-app is on screen, the controller's test flag is set.
        assertTrue(CampaignRepositoryFactory.getController(sdk).isTestInAppActive)
        dismissAllInApps(controller.get(), sdk)
        waitFor("dismissed") { root.findViewById<View>(20001) == null }
        controller.pause().stop().destroy()
    }

    @Test fun newTestSessionEndsTheRunningOneAndSyncsForItsCampaign() {
        val sdk = sdkStart.start("D_SESSION")
        val context = RuntimeEnvironment.getApplication()
        waitFor("meta sync") { backend.received("/v1/inapp/meta").isNotEmpty() }
        // A test push for cid with test_inapp_version 2, carrying the same cid in its campaign
        // attributes.
        fun push(cid: String) = android.os.Bundle().apply {
            putString("moe_inapp", """{"cid":"$cid","test_inapp_version":"2"}""")
            putString("moe_cid_attr", """{"cid":"$cid"}""")
        }
        val repo = CampaignRepositoryFactory.getRepository(context, sdk)
        // Each stored test-session event as its name and its attributes' text, so cid checks are
        // substring matches.
        fun events() = repo.getTestSessionStats().map { it.name to it.attributes.toString() }
        PushInAppHandler(sdk).handlePush(context, push("s1"))
        waitFor("first session") { events().any { "s1" in it.second } }
        // The changed test campaign is synced although the last sync is recent.
        waitFor("sync for the test campaign") { backend.received("/v1/inapp/meta").any { "s1" in it.body } }
        PushInAppHandler(sdk).handlePush(context, push("s2"))
        // Two events remain: s1's terminated event and s2's started event. s1's own started event
        // has left the store.
        waitFor("second session") { repo.getTestCampaignInfo()?.campaignId == "s2" && events().size == 2 }
        // The first session's events went with it, uploaded as its batch; its end is tracked and the new one starts afresh.
        val batch = JSONObject(backend.received("/v1/inapp/test/events").single().body).getJSONObject("batch")
        assertEquals("s1", batch.getString("campaignId"))
        assertEquals("TEST_INAPP_SESSION_STARTED", batch.getJSONArray("events").getJSONObject(0).getString("name"))
        assertEquals(setOf("TEST_INAPP_SESSION_TERMINATED", "TEST_INAPP_SESSION_STARTED"), events().map { it.first }.toSet())
        assertTrue("s2" in events().first { it.first == "TEST_INAPP_SESSION_STARTED" }.second)
        // An activity launched during the session is one of its events.
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        waitFor("launch recorded") { events().any { it.first == "ACTIVITY_LAUNCHED" } }
        controller.pause().stop().destroy()
        // Turns the test flag off so the controller's test state does not carry into later tests.
        CampaignRepositoryFactory.getController(sdk).setTestInAppActive(false)
    }

    @Test fun inAppOnScreenIsRemovedWhenTheAppsContextsNoLongerHoldOneOfItsCampaigns() {
        // x1 is eligible only while the app's contexts include checkout.
        put("D_CTX", popup("x1").apply { getJSONObject("meta").put("contexts", JSONArray(listOf("checkout"))) })
        // The context is set before the activity resumes, so x1 qualifies when the resume looks
        // for a campaign.
        val (controller, view) = show("D_CTX", "x1") { InAppApi.updateInAppContext(setOf("checkout"), "D_CTX") }
        // Still one of its contexts: it stays; none of them: it goes.
        InAppApi.updateInAppContext(setOf("cart", "checkout"), "D_CTX")
        ShadowLooper.idleMainLooper()
        assertTrue(view.parent != null)
        // home shares no context with x1, so its view is removed and the visibility flag drops.
        InAppApi.updateInAppContext(setOf("home"), "D_CTX")
        waitFor("removed") { view.parent == null }
        assertTrue(!InAppActivityTracker.isInAppVisible)
        controller.pause().stop().destroy()
    }

    @Test fun inAppIsShownAgainOnTheActivityRecreatedByARotation() {
        put("D_ROTATE", popup("r1"))
        val (controller, view) = show("D_ROTATE", "r1")
        val landscape = android.content.res.Configuration(controller.get().resources.configuration)
            .apply { orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE }
        // An orientation change recreates the activity, so the root is read again from the new
        // activity.
        controller.configurationChange(landscape)
        val root = controller.get().window.decorView.rootView as FrameLayout
        // A view other than the first shows the in-app was built again on the recreated activity.
        waitFor("shown again") { root.findViewById<View>(20001).let { it != null && it !== view } }
        // Built again from the kept payload: not fetched again, the app did not go to the background.
        assertEquals(1, backend.received("/v1/inapp/campaign/r1").size)
        assertTrue(InAppActivityTracker.isInAppVisible)
        // The back key, as the focused in-app receives it, dismisses it.
        val shown = root.findViewById<View>(20001)!!
        // View has no public getter for its key listener, so the private ListenerInfo and its
        // mOnKeyListener field are read by reflection.
        val info = View::class.java.getDeclaredMethod("getListenerInfo").apply { isAccessible = true }.invoke(shown)
        val onKey = info.javaClass.getDeclaredField("mOnKeyListener").apply { isAccessible = true }.get(info) as View.OnKeyListener
        val back = android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)
        // The listener consumes the back key (returns true), and the dismissal that follows is
        // awaited.
        assertTrue(onKey.onKey(shown, back.keyCode, back))
        waitFor("dismissed") { root.findViewById<View>(20001) == null }
        assertTrue(!InAppActivityTracker.isInAppVisible)
        controller.pause().stop().destroy()
    }
}
