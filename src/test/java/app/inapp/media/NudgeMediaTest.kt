package app.inapp.media

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.Gravity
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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVideoView

/** D9: the first commit's nudge builders, driven directly (nothing in the program builds them yet): expand/minimise with the resize animation and the one image load, the auto-hiding controller, and the video pause, end and error listeners. */
@RunWith(RobolectricTestRunner::class)
class NudgeMediaTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content = activity.findViewById<FrameLayout>(android.R.id.content)!!
    private val payload = NativePayloadParser.parse(JSONObject(
        """{"campaign_id":"n1","template_type":"NON_INTRUSIVE","position":"BOTTOM","localized_texts":{"MAXIMIZE":"Expand"},
        "primary_container":{"id":1,"style":{"width":50},"children":[{"type":"WIDGET","content":{"id":2,"type":"IMAGE","style":{}}}]}}"""))
    private val render = RenderContext(
        activity, SdkInstance(SdkCredentials("D9_APP", false), SdkConfig("D9_APP"), SdkDefaults.create()), payload,
        activity.resources.displayMetrics.density, ContainerSpec(ContainerDimensions(720, 1280), 40, 60, 0, 0))

    private fun logs(text: String) = ShadowLog.getLogsForTag(render.sdkInstance.logger.tag).count { text in it.msg }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test fun expandLoadsTheImageOnceAndMinimiseReturns() {
        render.sdkInstance.logger.level = 5
        val file = File(activity.cacheDir, "d9.png")
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val image = ImageView(activity)
        val builder = ImageNudgeBuilder(render, image, file, ImageStyle(100.0, 100.0, null))
        val sizes = ArrayList<DisplaySize>()
        builder.displaySizeChangeListener = { sizes.add(it) }
        val container = RelativeLayout(activity)
        val frame = FrameLayout(activity)
        frame.addView(image, FrameLayout.LayoutParams(320, 180))
        container.addView(frame, RelativeLayout.LayoutParams(320, 180))
        content.addView(container, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.BOTTOM))
        builder.setupControls(container, frame, ContainerDimensions(320, 180), DisplaySize.MINIMISED, frame, image)
        val expand = frame.getChildAt(1) as ImageView
        val minimise = frame.getChildAt(2) as ImageView
        assertEquals(listOf(VISIBLE, GONE, "Expand"), listOf(expand.visibility, minimise.visibility, expand.contentDescription))

        expand.performClick()
        idle(400)
        assertEquals(listOf(GONE, VISIBLE), listOf(expand.visibility, minimise.visibility))
        assertEquals(listOf(DisplaySize.FULLSCREEN), sizes)
        assertEquals(listOf(720, MATCH_PARENT), listOf(container.layoutParams.width, container.layoutParams.height))
        assertEquals(listOf(720, 405), listOf(image.layoutParams.width, image.layoutParams.height))
        // The one image load gives the image view its drawable.
        val end = System.currentTimeMillis() + 10_000
        while (image.drawable == null && System.currentTimeMillis() < end) { idle(20); Thread.sleep(20) }
        assertTrue(image.drawable != null)

        minimise.performClick()
        idle(400)
        assertEquals(listOf(VISIBLE, GONE), listOf(expand.visibility, minimise.visibility))
        assertEquals(listOf(DisplaySize.FULLSCREEN, DisplaySize.MINIMISED), sizes)
        val params = container.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(360, WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL), listOf(params.width, params.height, params.gravity))
        assertEquals(listOf(360, 202), listOf(image.layoutParams.width, image.layoutParams.height))

        // A second expansion does not load the image again.
        expand.performClick()
        idle(600)
        assertEquals(listOf(DisplaySize.FULLSCREEN, DisplaySize.MINIMISED, DisplaySize.FULLSCREEN), sizes)
        assertEquals(1, logs("Will animate."))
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
