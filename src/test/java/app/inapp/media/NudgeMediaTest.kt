package app.inapp.media

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.inapp.model.ContainerSpec
import app.inapp.model.InAppWidgetModel
import app.inapp.model.RenderContext
import app.inapp.payload.WidgetPayload
import app.inapp.style.ImageStyle
import app.inapp3.NativePayloadParser
import app.instance.SdkCredentials
import app.model.ContainerDimensions
import app.model.SdkInstance
import app.session.DisplaySize
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import android.view.View
import app.SdkStart
import app.inapp.InAppApi
import app.inapp.view.dismissAllInApps
import app.inapp4.InAppActivityTracker
import app.nudge.NudgePosition
import backend.LocalBackend
import backend.admin
import org.json.JSONArray
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVideoView

/** D9: an image nudge shown by the SDK expands (loading its image once) and minimises; the auto-hiding controller and the video pause, end and error listeners, driven directly. */
@RunWith(RobolectricTestRunner::class)
class NudgeMediaTest {
    @get:Rule val sdkStart = SdkStart()
    @get:Rule val local = LocalBackend()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<FrameLayout>(android.R.id.content)!!
    private val payload = NativePayloadParser.parse(JSONObject(
        """{"campaign_id":"n1","template_type":"NON_INTRUSIVE","position":"BOTTOM","localized_texts":{"MAXIMIZE":"Expand"},
        "primary_container":{"id":1,"style":{"width":50},"children":[{"type":"WIDGET","content":{"id":2,"type":"IMAGE","style":{}}}]}}"""))
    private val render = RenderContext(
        activity, SdkInstance(SdkCredentials("D9_APP", false), SdkConfig("D9_APP"), SdkDefaults.create()), payload,
        activity.resources.displayMetrics.density, ContainerSpec(ContainerDimensions(720, 1280), 40, 60, 0, 0))


    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue(System.currentTimeMillis() < deadline)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    @Test fun shownImageNudgeExpandsLoadingTheImageOnceAndMinimises() {
        // A resizeable nudge with a background image, put to the backend and shown by the SDK on the resumed activity.
        val file = File(activity.cacheDir, "d9.png")
        file.outputStream().use { Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val nudge = JSONObject("""{"campaign_id":"n2","template_type":"NON_INTRUSIVE","inapp_type":"NATIVE","position":"BOTTOM",
            "primary_container":{"id":1,"style":{"width":50,"height":20,"display_size":"MINIMISED","background":{"content":"${file.toURI()}"}},
            "children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[]}},
            {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}""")
        local.backend.admin("/admin/inapp/campaigns?app_id=D9_SHOWN", JSONObject().put("campaigns", JSONArray().put(JSONObject()
            .put("campaign_id", "n2").put("payload", nudge)
            .put("meta", JSONObject("""{"campaign_id":"n2","template_type":"NON_INTRUSIVE","position":"BOTTOM","priority":1,"max_times":3}""")))).toString())
        val sdk = sdkStart.start("D9_SHOWN")
        sdk.logger.level = 5
        waitFor { local.backend.received("/v1/inapp/meta").isNotEmpty() }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        InAppActivityTracker.clearActivityState(screen.javaClass.name)
        InAppApi.showNudge(screen, NudgePosition.ANY, "D9_SHOWN")
        val root = screen.window.decorView.rootView as FrameLayout
        waitFor { root.findViewById<View>(20001) != null }
        val shown = root.findViewById<RelativeLayout>(20001)!!
        // The image sits in a frame with its controls; minimised, the image is hidden and a click shows the controls.
        val frame = shown.getChildAt(0) as FrameLayout
        val image = frame.getChildAt(0) as ImageView
        val controls = frame.getChildAt(1) as FrameLayout
        val (expand, minimise) = controls.getChildAt(0) as ImageView to controls.getChildAt(1) as ImageView
        assertEquals(listOf(GONE, GONE, VISIBLE, GONE), listOf(image.visibility, controls.visibility, expand.visibility, minimise.visibility))
        frame.performClick()
        assertEquals(VISIBLE, controls.visibility)

        expand.performClick()
        idle(400)
        assertEquals(listOf(VISIBLE, GONE, VISIBLE), listOf(image.visibility, expand.visibility, minimise.visibility))
        assertEquals(MATCH_PARENT, shown.layoutParams.height)
        // The media keeps its 16:9 shape at the full width.
        assertEquals(image.layoutParams.width * 9 / 16, image.layoutParams.height)
        // The one image load gives the image view its drawable.
        val end = System.currentTimeMillis() + 10_000
        while (image.drawable == null && System.currentTimeMillis() < end) { idle(20); Thread.sleep(20) }
        assertTrue(image.drawable != null)

        minimise.performClick()
        idle(400)
        assertEquals(listOf(GONE, VISIBLE, GONE), listOf(image.visibility, expand.visibility, minimise.visibility))
        assertEquals(WRAP_CONTENT, shown.layoutParams.height)
        // A second expansion does not load the image again.
        expand.performClick()
        idle(600)
        assertEquals(1, ShadowLog.getLogsForTag(sdk.logger.tag).count { "Will animate." in it.msg })
        dismissAllInApps(screen, sdk)
        InAppActivityTracker.clearActivityState(screen.javaClass.name)
    }

    @Test fun controllerHidesAfterTheDelay() {
        val builder = ImageNudgeBuilder(render, ImageView(activity), null, ImageStyle(100.0, 100.0, null))
        val controls = FrameLayout(activity).apply { visibility = GONE }
        content.addView(controls)
        ShowOnClickListener(builder, controls).onClick(controls)
        assertEquals(VISIBLE, controls.visibility)
        idle(1000)
        assertEquals(VISIBLE, controls.visibility)
        idle(600)
        assertEquals(GONE, controls.visibility)
    }

    @Test fun videoPauseEndAndError() {
        val widget = payload.primaryContainer.children[0].content as InAppWidgetModel
        val video = VideoNudgeBuilder(render, InAppWidgetModel(2, widget.type, widget.component, null,
            WidgetPayload("file:///d9.mp4", ContainerDimensions(320, 180))))
        val player = video.audioController
        player.seekTo(1200)
        player.start()
        PauseClickListener(video).onClick(player)
        assertEquals(listOf(ShadowVideoView.PAUSE, 1200), listOf(shadowOf(player).currentVideoState, player.position))

        player.start()
        val controls = FrameLayout(activity).apply { visibility = GONE }
        content.addView(controls)
        VideoCompletionListener(video, controls).onCompletion(null)
        assertEquals(listOf(ShadowVideoView.PAUSE, 0), listOf(shadowOf(player).currentVideoState, player.position))
        idle(2000)
        assertEquals(VISIBLE, controls.visibility)

        val box = RelativeLayout(activity)
        content.addView(box)
        assertTrue(VideoErrorListener(video, box).onError(null, 1, -1004))
        assertNotNull(box.parent)
        idle(0)
        assertEquals(GONE, box.visibility)
        assertNull(box.parent)
    }
}
