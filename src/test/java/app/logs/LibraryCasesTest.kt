package app.logs

import android.os.Looper
import android.widget.FrameLayout
import android.view.View
import androidx.fragment.app.Q_2
import androidx.fragment.app.d_2
import org.robolectric.RuntimeEnvironment
import app.waitFor
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import firebasecore.FirebaseCorePlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugins.GeneratedPluginRegistrant
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue

/** Library cases of the merged runnables of app.logs. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {

    private val context get() = RuntimeEnvironment.getApplication()

    /** An engine with the app's plug-ins, as the Flutter engine's registration makes it. */
    private fun engine() = FlutterEngine(context).also { GeneratedPluginRegistrant.registerWith(it) }

    /** Waits for the reply, which comes on the main thread. */
    private fun <T> answer(replies: LinkedBlockingQueue<T>): T {
        waitFor("reply") { shadowOf(Looper.getMainLooper()).idle(); replies.isNotEmpty() }
        return replies.poll()!!
    }

    /** Dart's call on the core plug-in's host API; the reply in the Pigeon form. */
    private fun core(engine: FlutterEngine, method: String): List<*> {
        val replies = LinkedBlockingQueue<Any>()
        BasicMessageChannel(engine.dartExecutor.dartSide, FirebaseCorePlugin.CHANNEL_PREFIX + method, StandardMessageCodec.INSTANCE)
            .send(null) { replies.add(it!!) }
        return answer(replies) as List<*>
    }

    /**
     * The core plug-in's initialise answers the Firebase apps that exist, with their options;
     * the options from resources fail as the app's values define none.
     */
    @Test fun coreAnswersTheFirebaseApps() {
        val engine = engine()
        assertEquals(listOf(emptyList<Any>()), core(engine, "initializeCore"))
        val options = FirebaseOptions.Builder().setApplicationId("1:42:android:ab").setApiKey("key").setProjectId("p").build()
        FirebaseApp.initializeApp(context, options)
        try {
            val app = (core(engine, "initializeCore").single() as List<*>).single() as List<*>
            assertEquals("[DEFAULT]", app[0])
            assertEquals("1:42:android:ab", (app[1] as Map<*, *>)["appId"])
            assertEquals("Failed to load FirebaseOptions from resource. Check that you have defined values.xml correctly.", core(engine, "optionsFromResource")[1])
        } finally {
            FirebaseApp.getInstance().delete()
        }
    }

    /**
     * The messaging plug-in's notification settings follow the runtime permission (API 33+);
     * a topic subscription without the messaging component is answered with the error form.
     */
    @Test fun messagingCallsAreAnswered() {
        val dart = MethodChannel(engine().dartExecutor.dartSide, FlutterFirebaseMessagingPlugin.CHANNEL_NAME)
        fun call(method: String, arguments: Any?): List<Any?> {
            val replies = LinkedBlockingQueue<List<Any?>>()
            dart.invokeMethod(method, arguments, object : MethodChannel.Result {
                override fun success(result: Any?) { replies.add(listOf(result)) }
                override fun error(code: String, message: String?, details: Any?) { replies.add(listOf(code, message)) }
                override fun notImplemented() {}
            })
            return answer(replies)
        }
        fun status() = (call("Messaging#getNotificationSettings", null).single() as Map<*, *>)["authorizationStatus"]
        assertEquals(0, status())
        shadowOf(context).grantPermissions("android.permission.POST_NOTIFICATIONS")
        assertEquals(1, status())

        FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:42:android:ab").setApiKey("key").build())
        try {
            assertEquals(listOf("firebase_messaging", "Firebase Messaging component is not present"),
                call("Messaging#subscribeToTopic", mapOf("topic" to "news")))
        } finally {
            FirebaseApp.getInstance().delete()
        }
    }

    /** At the end of a fragment view's animation the transition ends and the effect completes. */
    @Test fun endOfAnimationDetachesTheViewAndCompletesTheOperation() {
        val container = FrameLayout(RuntimeEnvironment.getApplication())
        val view = View(container.context)
        container.addView(view)
        container.startViewTransition(view)
        container.removeView(view)
        assertSame(container, view.parent)
        val operation = Q_2.c_2(null)
        val effect = d_2.a_2(d_2.f_2(operation))
        operation.effects.add(effect)

        TaggedRunnable(container, view, effect, 5).run()
        assertNull(view.parent)
        assertTrue(operation.complete)
    }

    /** A message write that fails on an open RTSP channel is told to its listener; on a closed one it is not. */
    @Test fun failedWriteIsToldToTheOpenChannelsListener() {
        val failures = mutableListOf<String>()
        val channel = androidx.media3.exoplayer.rtsp.g_2()
        channel.a = androidx.media3.exoplayer.rtsp.g_2.MessageListener { data, e -> failures += "${String(data)}: ${e.message}" }
        val broken = object : java.io.OutputStream() {
            override fun write(b: Int) = throw java.io.IOException("broken pipe")
        }
        val sender = androidx.media3.exoplayer.rtsp.g_2.e_2(channel, broken)

        DispatchRunnable(sender, "OPTIONS".toByteArray(), null).run()
        assertEquals(listOf("OPTIONS: broken pipe"), failures)
        channel.f = true
        DispatchRunnable(sender, "TEARDOWN".toByteArray(), null).run()
        assertEquals(1, failures.size)
    }
}
