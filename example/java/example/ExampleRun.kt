package example

import android.app.NotificationManager
import android.content.Context
import app.flutter.PluginBridge
import app.logs.SdkInstanceManager
import app.push.PushTracker
import integration.IntegrationManager
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import java.util.Collections
import java.util.concurrent.TimeUnit

/**
 * Runs the example app under Robolectric (the Android host) and prints what the SDK did:
 * `mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication() as ExampleApplication
        Robolectric.buildActivity(ExampleActivity::class.java).setup().pause().stop()
        val instance = app.sdkInstance
        Thread.sleep(TimeUnit.SECONDS.toMillis(2))
        ShadowLooper.idleMainLooper()
        println("SDK instance: " + (instance?.instanceMeta?.instanceId ?: "none"))
        println("Config app id: " + (instance?.initConfig?.appId ?: "none"))
        println("Registered instances: " + SdkInstanceManager.getAllInstances().keys)
        // The task handler logs each job it hands to an executor with the job's tag.
        val jobs = ShadowLog.getLogs()
            .mapNotNull { JOB.find(it.msg)?.groupValues?.get(1) }
            .distinct()
        println("Jobs run: $jobs")
        // A push reaches the app's messaging service, which hands it to the SDK.
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        ExampleMessaging.onMessageReceived(app, mapOf(
            "gcm_campaign_id" to "example-campaign", "gcm_title" to "Hello",
            "gcm_alert" to "A push shown by the SDK", "moe_app_id" to ExampleApplication.APP_ID,
        ))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        println("Posted notifications: " + shadowOf(manager).allNotifications.map { it.extras.getString("android.title") })
        // The Flutter side: the engine registers the plug-ins, and Dart calls the SDK through them.
        val engine = FlutterEngine(app).also { GeneratedPluginRegistrant.registerWith(it) }
        val dart = MethodChannel(engine.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
        val toDart = Collections.synchronizedList(ArrayList<String>())
        dart.setMethodCallHandler { call, result -> toDart.add(call.method + " " + call.arguments); result.success(null) }
        val meta = "{\"accountMeta\":{\"appId\":\"${ExampleApplication.APP_ID}\"},\"data\":"
        dart.invokeMethod("passPushToken", meta + "{\"token\":\"example-token\",\"service\":\"fcm\"}}")
        dart.invokeMethod("trackEvent", meta + "{\"eventName\":\"FlutterEvent\"}}")
        // The user clicks the notification; Dart initialises and gets the events held until then.
        shadowOf(manager).allNotifications.firstOrNull()?.let {
            Robolectric.buildActivity(PushTracker::class.java, shadowOf(it.contentIntent).savedIntent).setup()
        }
        dart.invokeMethod("initialise", "$meta{}}")
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))
        ShadowLooper.idleMainLooper()
        println("Events sent to Dart: $toDart")
        println("Integrations: " + IntegrationManager.getIntegrations(ExampleApplication.APP_ID))
    }

    private companion object {
        val JOB = Regex("will execute on executor Task id (\\S+)")
    }
}
