/*
 * Shows nudges through the SDK from end to end. showNudge registers a campaign on the local
 * backend, starts the instance, waits for the in-app meta request, builds a resumed Activity and
 * asks InAppApi for a nudge. It returns the instance, the activity and the shown layout. The tests
 * then click views, advance the main looper with idle so animations and delayed hides run, and
 * assert visibilities, layout params and video states through Robolectric shadows. The activity's
 * tracker state is cleared before showing and at the end of each test.
 */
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
import app.model.SdkInstance
import java.io.File
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import app.inapp.view.InAppView
import app.SdkStart
import app.inapp.InAppApi
import app.inapp.view.dismissAllInApps
import app.inapp4.InAppActivityTracker
import app.nudge.NudgePosition
import backend.LocalBackend
import backend.admin
import org.json.JSONArray
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowVideoView

/** An image nudge shown by the SDK expands (loading its image once) and minimises; a video nudge plays, pauses, mutes, ends and fails and hides its controls after their delay. */
@RunWith(RobolectricTestRunner::class)
class NudgeMediaTest {
    @get:Rule val sdkStart = SdkStart()
    @get:Rule val local = LocalBackend()

    /**
     * Advances the main looper's clock by ms, running every task due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Puts a resizeable nudge with [style] and [widgets] to the backend for [appId]; the SDK shows it on a resumed activity. */
    private fun showNudge(appId: String, style: String, widgets: String = ""): Triple<SdkInstance, Activity, RelativeLayout> {
        // The style and widgets are pasted into the JSON as raw text. The widgets go into the
        // inner container, next to a close button with a DISMISS action.
        val nudge = JSONObject("""{"campaign_id":"n2","template_type":"NON_INTRUSIVE","inapp_type":"NATIVE","position":"BOTTOM",
            "primary_container":{"id":1,"style":$style,"children":[{"type":"CONTAINER","content":{"id":3,"style":{},"children":[$widgets]}},
            {"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON","style":{},"actions":[{"type":"DISMISS"}]}}]}}""")
        // The campaign is put on the backend before the instance starts. The wait on the meta
        // request below lets the SDK fetch it before the nudge is asked for.
        local.backend.admin("/admin/inapp/campaigns?app_id=$appId", JSONObject().put("campaigns", JSONArray().put(JSONObject()
            .put("campaign_id", "n2").put("payload", nudge)
            .put("meta", JSONObject("""{"campaign_id":"n2","template_type":"NON_INTRUSIVE","position":"BOTTOM","priority":1,"max_times":3}""")))).toString())
        val sdk = sdkStart.start(appId)
        sdk.logger.level = 5
        sdkStart.await { local.backend.received("/v1/inapp/meta").isNotEmpty() }
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        InAppActivityTracker.clearActivityState(screen.javaClass.name)
        InAppApi.showNudge(screen, NudgePosition.ANY, appId)
        val root = screen.window.decorView.rootView as FrameLayout
        // Polls until the nudge's view is attached under the activity's decor root.
        sdkStart.await { root.findViewById<View>(20001) != null }
        return Triple(sdk, screen, root.findViewById(20001)!!)
    }

    @Test fun shownImageNudgeExpandsLoadingTheImageOnceAndMinimises() {
        val file = File(sdkStart.context.cacheDir, "d9.png")
        // Writes a 16 by 9 PNG to the cache directory; the background style refers to it by file
        // URI.
        file.outputStream().use { Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val (sdk, screen, shown) = showNudge("D9_IMAGE", """{"width":50,"height":20,"display_size":"MINIMISED","background":{"content":"${file.toURI()}"}}""")
        // The image sits in a frame with its controls; minimised, the image is hidden and a click shows the controls.
        val frame = shown.getChildAt(0) as FrameLayout
        val image = frame.getChildAt(0) as ImageView
        val controls = frame.getChildAt(1) as FrameLayout
        val (expand, minimise) = controls.getChildAt(0) as ImageView to controls.getChildAt(1) as ImageView
        // Minimised, only the expand control is visible.
        assertEquals(listOf(GONE, GONE, VISIBLE, GONE), listOf(image.visibility, controls.visibility, expand.visibility, minimise.visibility))
        frame.performClick()
        assertEquals(VISIBLE, controls.visibility)

        expand.performClick()
        // 400 ms lets the expand animation finish before the layout is checked.
        idle(400)
        assertEquals(listOf(VISIBLE, GONE, VISIBLE), listOf(image.visibility, expand.visibility, minimise.visibility))
        assertEquals(MATCH_PARENT, shown.layoutParams.height)
        // The media keeps its 16:9 shape at the full width.
        assertEquals(image.layoutParams.width * 9 / 16, image.layoutParams.height)
        // The one image load gives the image view its drawable.
        val end = System.currentTimeMillis() + 10_000
        // Alternates looper idling with real sleeps for up to 10 s, because the drawable arrives
        // asynchronously.
        while (image.drawable == null && System.currentTimeMillis() < end) { idle(20); Thread.sleep(20) }
        assertTrue(image.drawable != null)

        minimise.performClick()
        idle(400)
        assertEquals(listOf(GONE, VISIBLE, GONE), listOf(image.visibility, expand.visibility, minimise.visibility))
        assertEquals(WRAP_CONTENT, shown.layoutParams.height)
        // A second expansion does not load the image again.
        expand.performClick()
        idle(600)
        // Counts this message in the instance's log tag across both expansions; only one is
        // expected.
        assertEquals(1, ShadowLog.getLogsForTag(sdk.logger.tag).count { "Will animate." in it.msg })
        dismissAllInApps(screen, sdk)
        InAppActivityTracker.clearActivityState(screen.javaClass.name)
    }

    @Test fun shownVideoNudgePlaysPausesMutesEndsAndFails() {
        // The 64 bytes are not a real video, so playback is driven by calling the shadow's
        // listeners directly.
        val file = File(sdkStart.context.cacheDir, "d9.mp4").apply { writeBytes(ByteArray(64)) }
        val (_, screen, shown) = showNudge("D9_VIDEO", """{"width":50,"display_size":"MINIMISED"}""",
            """{"type":"WIDGET","content":{"id":2,"type":"VIDEO","content":"${file.toURI()}","dimension":{"width":320,"height":180},"style":{}}}""")
        // A depth-first search that returns the first InAppView under v, or null.
        fun video(v: View): InAppView? = v as? InAppView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { video(g.getChildAt(it)) } }
        val player = video(shown)!!
        // The controls are the second child of the frame that holds the player.
        val controls = (player.parent as FrameLayout).getChildAt(1) as FrameLayout
        val buttons = (0 until controls.childCount).map { controls.getChildAt(it) }
        // Only the first four controls are named; the remaining two are expand and minimise.
        val (pause, play, soundOff, soundOn) = buttons
        // Pause, play, the two sound buttons and the expand and minimise controls, hidden until the video is ready.
        assertEquals(listOf(6, GONE), listOf(buttons.size, controls.visibility))
        // The player keeps the 320 by 180 dimension ratio: a width of 320 gives a height of 180.
        assertEquals((player.layoutParams.width * 180 / 320), player.layoutParams.height)
        // Calling the prepared listener stands for the video becoming ready, which starts it and
        // shows the controls.
        shadowOf(player).onPreparedListener.onPrepared(MediaPlayer())
        assertEquals(listOf(ShadowVideoView.START, VISIBLE), listOf(shadowOf(player).currentVideoState, controls.visibility))
        // Within 1600 ms the controls hide themselves again.
        idle(1600)
        assertEquals(GONE, controls.visibility)

        player.seekTo(1200)
        // Pausing keeps the position reached by the seek, 1200, and swaps the pause button for
        // play.
        pause.performClick()
        assertEquals(listOf(ShadowVideoView.PAUSE, 1200, GONE, VISIBLE), listOf(shadowOf(player).currentVideoState, player.position, pause.visibility, play.visibility))
        // Clicking the fourth button mutes the player and shows the third; the third button undoes
        // that.
        soundOn.performClick()
        assertEquals(listOf(true, VISIBLE, GONE), listOf(player.isMuted, soundOff.visibility, soundOn.visibility))
        soundOff.performClick()
        assertEquals(listOf(false, GONE, VISIBLE), listOf(player.isMuted, soundOff.visibility, soundOn.visibility))
        play.performClick()
        assertEquals(ShadowVideoView.START, shadowOf(player).currentVideoState)

        // At its end the video goes back to the start and its controls stay shown.
        shadowOf(player).onCompletionListener.onCompletion(null)
        // Even after 2000 ms the controls stay shown, and the video is paused at position 0.
        idle(2000)
        assertEquals(listOf(ShadowVideoView.PAUSE, 0, VISIBLE, VISIBLE), listOf(shadowOf(player).currentVideoState, player.position, controls.visibility, play.visibility))
        // A video that cannot play takes the nudge off the screen.
        assertTrue(shadowOf(player).onErrorListener.onError(null, 1, -1004))
        // Running the pending main-looper tasks lets the error remove the nudge from its parent.
        idle(0)
        assertNull(shown.parent)
        InAppActivityTracker.clearActivityState(screen.javaClass.name)
    }
}
