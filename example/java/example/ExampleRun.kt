package example

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.account.Properties
import app.account.SdkStateHelper
import app.callbacks2.ResultListener
import app.campaign.data.ResultData
import app.core.EventTracker
import app.flutter.PluginBridge
import app.inapp.HtmlJavaScriptInterface
import app.inapp.InAppApi
import app.inapp4.CampaignRepositoryFactory
import app.inapp4.InAppActivityTracker
import app.logging.messages.RemoteLogManager
import app.logs.ComponentRegistry
import app.logs.SdkHelper
import app.logs.SdkInstanceManager
import app.observers.ObserverEvent
import app.observers.UserDataListener
import app.push.LaterDialogFragment
import app.push.PushClickDialogTracker
import app.push.PushTracker
import app.push.PushUtils
import app.user.attributes.UserAttributeHelper
import app.user.session.UserModuleRegistry
import backend.Backend
import backend.admin
import inbox.helper.InboxMessageHelper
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import utils.NetworkRequestHelper
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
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
        // The screens the run opens; the user leaves them before the in-apps part.
        val opened = ArrayList<ActivityController<*>>()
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
        // A click on the first push opens the tracker activity: the session's traffic source is the push.
        val first = shadowOf(manager).getNotification("example-campaign", PushUtils.NOTIFICATION_ID)
        Robolectric.buildActivity(PushTracker::class.java, shadowOf(first.contentIntent).savedIntent).setup().also { opened.add(it) }
        Thread.sleep(500)
        println("Traffic source after the click: " + ComponentRegistry.getDeviceController(app, instance!!).session?.trafficSource)

        // A push with an image and a remind-later button: shown with its picture and added to the inbox.
        val image = java.io.File(app.cacheDir, "example.png")
        image.outputStream().use { Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        ExampleMessaging.onMessageReceived(app, mapOf(
            "gcm_campaign_id" to "example-image", "gcm_title" to "Picture", "gcm_alert" to "A push with an image",
            "gcm_image_url" to image.toURI().toString(), "moe_app_id" to ExampleApplication.APP_ID,
            "gcm_actions" to "[{\"title\":\"Later\",\"id\":\"later\",\"action\":{\"name\":\"remindLater\"}}]",
        ))
        val imagePush = shadowOf(manager).getNotification("example-image", PushUtils.NOTIFICATION_ID)
        println("Image push style: " + imagePush.extras.getString("android.template"))
        Thread.sleep(500)
        println("Inbox: " + InboxMessageHelper().fetchAllMessages(app, ExampleApplication.APP_ID)?.inboxMessages?.map { it.campaignId })
        // Its remind-later button opens the dialog; "In an hour" sets the alarm that shows it again.
        val dialog = Robolectric.buildActivity(PushClickDialogTracker::class.java, shadowOf(imagePush.actions[0].actionIntent).savedIntent).setup().also { opened.add(it) }.get()
        val later = dialog.supportFragmentManager.findFragmentByTag(LaterDialogFragment.TAG) as LaterDialogFragment
        println("Remind-later dialog: " + later.javaClass.simpleName)
        shadowOf(later.dialog as android.app.AlertDialog).clickOnItem(0)
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        println("Reminder in minutes: " + alarms.map { (it.triggerAtTime - System.currentTimeMillis() + 30_000) / 60_000 })
        // The app sets a device attribute and a user attribute, and listens to the user's data.
        val sdk = instance ?: return
        val changes = Collections.synchronizedList(ArrayList<String>())
        UserModuleRegistry.addUserDataListener(sdk, object : UserDataListener {
            override fun onEvent(event: ObserverEvent) { changes.add(event.type) }
        })
        val tracked = Collections.synchronizedList(ArrayList<Any?>())
        UserModuleRegistry.getController(sdk).addObserver { tracked.add(it.data.getAll()["eventName"]) }
        UserAttributeHelper.trackDeviceAttribute(app, "screen", "large", ExampleApplication.APP_ID)
        UserAttributeHelper.trackAttribute(app, "plan", "gold", ExampleApplication.APP_ID)
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))
        val repository = ComponentRegistry.getAnalyticsManager(app, sdk).localRepository
        println("Device attributes: " + repository.getDeviceAttributes())
        println("User-data changes: $changes; tracked events seen by observers: $tracked")
        // The app turns the SDK off: a push is not shown until it is turned on again.
        SdkStateHelper.disableSdk(app, ExampleApplication.APP_ID)
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))
        ExampleMessaging.onMessageReceived(app, mapOf(
            "gcm_campaign_id" to "while-off", "gcm_title" to "While off",
            "gcm_alert" to "Not shown", "moe_app_id" to ExampleApplication.APP_ID,
        ))
        SdkStateHelper.enableSdk(app, ExampleApplication.APP_ID)
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))
        ExampleMessaging.onMessageReceived(app, mapOf(
            "gcm_campaign_id" to "while-on", "gcm_title" to "While on",
            "gcm_alert" to "Shown", "moe_app_id" to ExampleApplication.APP_ID,
        ))
        ShadowLooper.idleMainLooper()
        println("SDK enabled again: " + repository.isSdkEnabled() + "; posted notifications: " +
            shadowOf(manager).allNotifications.map { it.extras.getString("android.title") })
        // The Flutter side: the engine registers the plug-ins, and Dart calls the SDK through them.
        val engine = FlutterEngine(app).also { GeneratedPluginRegistrant.registerWith(it) }
        val dart = MethodChannel(engine.dartExecutor.dartSide, PluginBridge.CHANNEL_NAME)
        val toDart = Collections.synchronizedList(ArrayList<String>())
        dart.setMethodCallHandler { call, result -> toDart.add(call.method + " " + call.arguments); result.success(null) }
        val meta = "{\"accountMeta\":{\"appId\":\"${ExampleApplication.APP_ID}\"},\"data\":"
        dart.invokeMethod("passPushToken", meta + "{\"token\":\"example-token\",\"service\":\"fcm\"}}")
        dart.invokeMethod("trackEvent", meta + "{\"eventName\":\"FlutterEvent\"}}")
        // The user clicks the last push; Dart initialises and gets the events held until then.
        shadowOf(manager).getNotification("while-on", PushUtils.NOTIFICATION_ID)?.let {
            Robolectric.buildActivity(PushTracker::class.java, shadowOf(it.contentIntent).savedIntent).setup().also { opened.add(it) }
        }
        dart.invokeMethod("initialise", "$meta{}}")
        Thread.sleep(TimeUnit.SECONDS.toMillis(1))
        ShadowLooper.idleMainLooper()
        println("Events sent to Dart: $toDart")
        println("Integrations: " + IntegrationManager.getIntegrations(ExampleApplication.APP_ID))
        opened.forEach { it.pause().stop() }
        inApps(app)
    }

    /**
     * In-apps: campaigns put to the local backend stand-in reach the app on its next foreground, with a config
     * that allows remote logging: an HTML in-app whose page sets an attribute and dismisses it; the app asks for
     * its self-handled campaigns (in and out of its in-app context) and for a nudge without a position (an image
     * nudge, expanded and minimised). A campaign triggered while no screen is current waits for the next one,
     * whose app open fetches a config that blocks remote logging.
     */
    private fun inApps(app: ExampleApplication) {
        val backend = Backend.start(0)
        val baseUrl = NetworkRequestHelper.baseUrl
        NetworkRequestHelper.baseUrl = backend.baseUrl()
        val sdk = app.sdkInstance!!
        fun waitUntil(condition: () -> Boolean) {
            for (i in 0 until 500) {
                ShadowLooper.idleMainLooper()
                if (condition()) return
                Thread.sleep(20)
            }
        }
        fun campaign(id: String, type: String, meta: String = "", payload: String = "", style: String = "\"height\":20,\"width\":80") = """{"campaign_id":"$id",
            "meta":{"campaign_id":"$id","template_type":"$type","priority":1$meta},"payload":{"campaign_id":"$id",
            "template_type":"$type","payload":"$id","primary_container":{"id":1,"style":{$style},"children":[
            {"type":"CONTAINER","content":{"id":3,"style":{},"children":[{"type":"WIDGET","content":{"id":2,"type":"TEXT",
            "content":"$id","style":{"font":{"color":{"r":0}}}}}]}},{"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON",
            "style":{},"actions":[{"type":"DISMISS"}]}}]}$payload}}"""
        val image = java.io.File(app.cacheDir, "nudge.png")
        image.outputStream().use { Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val page = """<html><body><button onclick=\"inAppInterface.setUserAttribute('newsletter','weekly');inAppInterface.dismiss()\">Subscribe</button></body></html>"""
        val expiry = System.currentTimeMillis() / 1000 + 3600
        val trigger = """{"primary_condition":{"included_filters":{"filter_operator":"or","filters":[{"action_name":"opened","executed":true,"attributes":{}}]}}}"""
        backend.admin("/admin/config?app_id=${ExampleApplication.APP_ID}", """{"s_log":"allowed","d_t":"allowed"}""", "POST")
        backend.admin("/admin/inapp/campaigns?app_id=${ExampleApplication.APP_ID}", """{"campaigns":[
            ${campaign("offer", "SELF_HANDLED")}, ${campaign("checkout-offer", "SELF_HANDLED", ",\"contexts\":[\"checkout\"]")},
            ${campaign("page", "POP_UP", ",\"inapp_type\":\"HTML\",\"max_times\":1", ",\"inapp_type\":\"HTML\",\"html\":\"$page\"")},
            ${campaign("welcome", "POP_UP", ",\"expiry_time\":$expiry,\"ttl\":$expiry,\"trigger\":$trigger")},
            ${campaign("banner", "NON_INTRUSIVE", payload = ",\"position\":\"BOTTOM\"",
                style = "\"height\":20,\"width\":80,\"display_size\":\"MINIMISED\",\"background\":{\"content\":\"${image.toURI()}\"}")}]}""", "POST")
        val controller = CampaignRepositoryFactory.getController(sdk)
        fun onScreen() {
            val screen = Robolectric.buildActivity(ExampleActivity::class.java).setup()
            waitUntil { controller.syncState.isSyncSuccessful && RemoteLogManager.isEnabled(sdk) }
            println("Remote logging after a config that allows it: " + RemoteLogManager.isEnabled(sdk))
            // The HTML in-app shown on the app open: its page's button calls setUserAttribute and dismiss. Robolectric runs
            // no JavaScript, so the calls go straight to the interface the SDK gave the WebView.
            val root = screen.get().window.decorView.rootView as ViewGroup
            fun webView(v: View): WebView? = v as? WebView
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }
            waitUntil { webView(root) != null }
            val html = root.findViewById<View>(20001)!!
            (shadowOf(webView(root)!!).getJavascriptInterface(HtmlJavaScriptInterface.NAME) as HtmlJavaScriptInterface).run {
                setUserAttribute("newsletter", "weekly")
                dismiss()
            }
            waitUntil { html.parent == null && SdkHelper.getUserAttributes(app, sdk)["newsletter"] != null }
            println("HTML in-app's page: attribute newsletter=" + SdkHelper.getUserAttributes(app, sdk)["newsletter"] +
                ", in-app " + (if (html.parent == null) "gone" else "still shown"))
            fun selfHandled(): List<String> {
                val answers = LinkedBlockingQueue<ResultData>()
                controller.getSelfHandledInApps(app, ResultListener { answers.add(it) })
                return answers.poll(10, TimeUnit.SECONDS)?.campaigns?.map { it.campaignData.campaignId } ?: emptyList()
            }
            println("Self-handled in-apps: " + selfHandled())
            InAppApi.updateInAppContext(setOf("checkout"))
            println("Self-handled in-apps in the checkout context: " + selfHandled())
            InAppApi.showNudge(screen.get())
            waitUntil { root.findViewById<View>(20001) != null }
            val shown = backend.received("/v1/inapp/campaign/banner").isNotEmpty() && root.findViewById<View>(20001) != null
            println("Nudge asked for without a position: " + (if (shown) "banner shown" else "none shown"))
            // The image nudge: a click on it shows its controls; expand, then minimise.
            root.findViewById<ViewGroup>(20001)?.let { nudge ->
                val frame = nudge.getChildAt(0) as ViewGroup
                val controls = frame.getChildAt(1) as ViewGroup
                fun sizes() = "nudge height " + mapOf(-1 to "match_parent", -2 to "wrap_content")[nudge.layoutParams.height] + ", image " +
                    frame.getChildAt(0).let { if (it.visibility == View.VISIBLE) "${it.layoutParams.width}x${it.layoutParams.height}" else "hidden" }
                frame.performClick()
                controls.getChildAt(0).performClick()
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
                print("Image nudge expanded: " + sizes())
                controls.getChildAt(1).performClick()
                ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
                println("; minimised: " + sizes())
                // The user closes it (its close button is its last view); its controls hide 1.5 s after the click.
                nudge.getChildAt(nudge.childCount - 1).performClick()
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
            }
            screen.pause().stop().destroy()
        }
        onScreen()
        // No screen is current once the destroyed one is collected: the triggered campaign waits for the next screen.
        backend.admin("/admin/config?app_id=${ExampleApplication.APP_ID}", """{"s_log":"blocked","d_t":"allowed"}""", "POST")
        waitUntil { System.gc(); InAppActivityTracker.getCurrentActivity() == null }
        fun heldBack() = ShadowLog.getLogs().count { "reattempt will be done" in it.msg }
        val before = heldBack()
        EventTracker.trackEvent(app, sdk, "opened", Properties())
        waitUntil { heldBack() > before }
        val next = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val nextRoot = next.get().window.decorView.rootView as ViewGroup
        waitUntil { nextRoot.findViewById<View>(20001) != null && !RemoteLogManager.isEnabled(sdk) }
        println("Campaign triggered while no screen was current: " + (if (heldBack() > before) "held back" else "not held back") + ", then " +
            (if (backend.received("/v1/inapp/campaign/welcome").isNotEmpty() && nextRoot.findViewById<View>(20001) != null) "welcome shown on the next screen" else "not shown"))
        println("Remote logging after a config that blocks it: " + RemoteLogManager.isEnabled(sdk))
        next.pause().stop().destroy()
        backend.stop()
        NetworkRequestHelper.baseUrl = baseUrl
    }

    private companion object {
        val JOB = Regex("will execute on executor Task id (\\S+)")
    }
}
