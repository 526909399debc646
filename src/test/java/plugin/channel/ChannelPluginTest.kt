package plugin.channel

import android.app.Activity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Registers the plug-in with an engine as the app does and sends a launchUrl call from the Dart
 * end of the engine's messenger: the call reaches the platform and its reply comes back.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelPluginTest {

    @Test
    fun launchUrlCallIsAnsweredThroughTheChannel() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication())
        GeneratedPluginRegistrant.registerWith(engine)
        assertTrue(engine.plugins.has(ChannelPlugin::class.java))
        val dart = BasicMessageChannel(
            engine.dartExecutor.dartSide, ChannelSetup.ChannelApi.LAUNCH_URL_CHANNEL, ChannelSetup.codec
        )
        val replies = mutableListOf<Any?>()

        // No activity yet: the platform answers with the Pigeon error form.
        dart.send(listOf("https://example.com/page", null)) { replies.add(it) }
        assertEquals("NO_ACTIVITY", (replies.single() as List<*>)[0])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity)
        replies.clear()
        dart.send(listOf("https://example.com/page", mapOf("X-Test" to "1"))) { replies.add(it) }

        assertEquals(listOf(listOf(true)), replies)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.intent.action.VIEW", started.action)
        assertEquals("https://example.com/page", started.dataString)
        assertEquals("1", started.getBundleExtra("com.android.browser.headers")?.getString("X-Test"))
        engine.destroy()
    }
}
