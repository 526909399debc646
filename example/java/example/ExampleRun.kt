package example

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.callbacks2.ResultListener
import app.campaign.data.ResultData
import app.inapp.InAppApi
import app.inapp4.CampaignRepositoryFactory
import backend.Backend
import backend.admin
import app.logs.SdkInstanceManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import utils.NetworkRequestHelper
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
        inApps(app)
    }

    /**
     * In-apps: campaigns put to the local backend stand-in reach the app on its next foreground; it asks for
     * its self-handled campaigns (in and out of its in-app context) and for a nudge without a position.
     */
    private fun inApps(app: ExampleApplication) {
        val backend = Backend.start(0)
        val baseUrl = NetworkRequestHelper.baseUrl
        NetworkRequestHelper.baseUrl = backend.baseUrl()
        fun waitUntil(condition: () -> Boolean) {
            for (i in 0 until 500) {
                ShadowLooper.idleMainLooper()
                if (condition()) return
                Thread.sleep(20)
            }
        }
        fun campaign(id: String, type: String, meta: String = "", payload: String = "") = """{"campaign_id":"$id",
            "meta":{"campaign_id":"$id","template_type":"$type","priority":1$meta},"payload":{"campaign_id":"$id",
            "template_type":"$type","payload":"$id","primary_container":{"id":1,"style":{"height":20,"width":80},"children":[
            {"type":"CONTAINER","content":{"id":3,"style":{},"children":[{"type":"WIDGET","content":{"id":2,"type":"TEXT",
            "content":"$id","style":{"font":{"color":{"r":0}}}}}]}},{"type":"WIDGET","content":{"id":4,"type":"CLOSE_BUTTON",
            "style":{},"actions":[{"type":"DISMISS"}]}}]}$payload}}"""
        backend.admin("/admin/inapp/campaigns?app_id=${ExampleApplication.APP_ID}", """{"campaigns":[
            ${campaign("offer", "SELF_HANDLED")}, ${campaign("checkout-offer", "SELF_HANDLED", ",\"contexts\":[\"checkout\"]")},
            ${campaign("banner", "NON_INTRUSIVE", payload = ",\"position\":\"BOTTOM\"")}]}""", "POST")
        val screen = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val controller = CampaignRepositoryFactory.getController(app.sdkInstance!!)
        waitUntil { controller.syncState.isSyncSuccessful }
        fun selfHandled(): List<String> {
            val answers = LinkedBlockingQueue<ResultData>()
            controller.getSelfHandledInApps(app, ResultListener { answers.add(it) })
            return answers.poll(10, TimeUnit.SECONDS)?.campaigns?.map { it.campaignData.campaignId } ?: emptyList()
        }
        println("Self-handled in-apps: " + selfHandled())
        InAppApi.updateInAppContext(setOf("checkout"))
        println("Self-handled in-apps in the checkout context: " + selfHandled())
        InAppApi.showNudge(screen.get())
        val root = screen.get().window.decorView.rootView as ViewGroup
        waitUntil { root.findViewById<View>(20001) != null }
        val shown = backend.received("/v1/inapp/campaign/banner").isNotEmpty() && root.findViewById<View>(20001) != null
        println("Nudge asked for without a position: " + (if (shown) "banner shown" else "none shown"))
        screen.pause().stop().destroy()
        backend.stop()
        NetworkRequestHelper.baseUrl = baseUrl
    }

    private companion object {
        val JOB = Regex("will execute on executor Task id (\\S+)")
    }
}
