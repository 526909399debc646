/*
 * Runs pushes end to end on Robolectric. start grants the notification permission, sets a small
 * icon on the default push config, initialises an instance and waits for the log line that ends
 * initialisation. push builds a bundle with title, message and app id and hands it to one shared
 * push helper. Tests read notifications from the shadow notification manager, tagged by campaign
 * id, and tracked events from the instance's stored data points. They then replay notification,
 * alarm and delete intents into the tracker activities, the receiver and the worker.
 */
package app.push

import app.await
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import app.account.Properties
import app.account.UserAccount
import app.activities.PushConfig
import app.bootstrap.EngagementSdk
import app.bootstrap.SdkConfig
import app.core.EventTracker
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.richpush.templates.R as TemplateR
import org.json.JSONObject
import push.selfhandled.SelfHandledDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * A push that the host app's messaging service hands to the SDK's push helper is
 * shown, stored and tracked; its click (through the notification's intent) is tracked and
 * redirected; a rich template is built (a carousel with the images it downloads); a timer template's alarm goes with its dismissal, and its expiry shows the
 * campaign again; logout clears the rich state; a self-handled push goes to the app's listener; an image push
 * shows its picture; a shown push enters the inbox; remind later and snooze put a push off; a click's
 * traffic source reaches every instance.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Notification checks go through the shadow of the system notification manager.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    /**
     * Holds every id this test started, since one test can start more than one instance.
     */
    private val appIds = ArrayList<String>()

    /** At most five instances may be initialised: each test's go when it ends. */
    @After fun removeInstance() {
        synchronized(SdkInstanceManager) { appIds.forEach { SdkInstanceManager.instances.remove(it) } }
    }

    private fun start(appId: String): SdkInstance {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val defaults = PushConfig.defaultConfig()
        val config = SdkConfig(appId).apply {
            // Only the small icon differs from the default push config; everything else is copied.
            push = defaults.copy(meta = defaults.meta.copy(smallIcon = android.R.drawable.ic_dialog_info))
        }
        // The id is recorded before initialise, so the cleanup still drops it when the await below
        // fails.
        appIds.add(appId)
        val sdk = EngagementSdk.initialise(app, config)!!
        // The initialisation job ends with this log line.
        await { ShadowLog.getLogs().any { it.tag == "SDK_$appId" && it.msg.contains("onSdkInitialised") } }
        return sdk
    }

    /** What the host app's messaging service does with a push: hand it to the push helper. */
    private fun push(appId: String, campaignId: String, vararg extra: Pair<String, String>) {
        val payload = Bundle()
        payload.putString("gcm_campaign_id", campaignId)
        payload.putString("gcm_title", "Title")
        payload.putString("gcm_alert", "Message")
        payload.putString("moe_app_id", appId)
        // Extras are written last, so they can override the defaults, as the notification id test
        // does with gcm_title.
        for ((key, value) in extra) payload.putString(key, value)
        (PushPayloadHelper.instance ?: PushPayloadHelper().also { PushPayloadHelper.instance = it }).handlePushPayload(app, payload)
    }

    /**
     * Reads up to 50 stored data points and parses each one's details JSON.
     */
    private fun events(sdk: SdkInstance): List<JSONObject> =
        ComponentRegistry.getAnalyticsManager(app, sdk).localRepository.getDataPoints(50).map { JSONObject(it.details) }

    private fun event(sdk: SdkInstance, name: String): JSONObject? {
        // Events are stored by background work, so this polls until one with the name exists and
        // then returns the attributes of the first.
        await { events(sdk).any { it.getString("EVENT_ACTION") == name } }
        return events(sdk).first { it.getString("EVENT_ACTION") == name }
            .let { JSONObject(it.getString("EVENT_ATTRS")) }
    }

    @Test
    fun pushIsShownOnceTrackedAndItsButtonRedirects() {
        val sdk = start("PUSH_E1")
        // One button whose navigate action names the activity class that the click must start.
        val button = JSONObject().put("title", "Open").put("id", "b1")
            .put("action", JSONObject().put("name", "navigate").put("type", "screenName").put("value", "app.Target"))
        push("PUSH_E1", "cmp1", "gcm_actions" to "[$button]", "moe_cid_attr" to "{\"channel\":\"mail\"}")
        // Notifications are posted under one shared id with the campaign id as tag, so each
        // campaign is looked up by its tag.
        val shown = notifications.getNotification("cmp1", PushUtils.NOTIFICATION_ID)
        assertNotNull(shown)
        assertEquals("Title", shown.extras.getString("android.title"))
        val received = event(sdk, "NOTIFICATION_RECEIVED_MOE")!!
        assertEquals("cmp1", received.getString("gcm_campaign_id"))
        // The campaign attributes from moe_cid_attr appear among the received event's attributes.
        assertEquals("mail", received.getString("channel"))

        // The button's intent opens the click tracker, which tracks the click, removes the
        // (not sticky) notification of the stored campaign and redirects.
        await { ModuleState.getRepository(app, sdk).localRepository.getCampaignPayload("cmp1") != null }
        // The saved intent of the button's pending intent is what a tap would deliver.
        val clickIntent = shadowOf(shown.actions[0].actionIntent).savedIntent
        val tracker = Robolectric.buildActivity(PushTracker::class.java, clickIntent).setup().get()
        val clicked = event(sdk, "NOTIFICATION_CLICKED_MOE")!!
        assertEquals("cmp1", clicked.getString("gcm_campaign_id"))
        assertEquals("b1", clicked.getString("gcm_action_id"))
        assertEquals("mail", clicked.getString("channel"))
        assertEquals(0, notifications.size())
        // The redirect is started from the tracker activity, so it is read from the tracker's
        // shadow.
        assertEquals("app.Target", shadowOf(tracker).nextStartedActivity.component!!.className)
        // Stored as shown: the same campaign again is not posted again.
        push("PUSH_E1", "cmp1")
        assertEquals(0, notifications.size())
    }

    @Test
    fun imagePushIsShownWithItsPicture() {
        start("PUSH_IMG")
        // A 4x2 PNG in a temp file, referenced by a file URI, supplies the image without any
        // network.
        val file = java.io.File.createTempFile("push", ".png")
        file.outputStream().use {
            android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        push("PUSH_IMG", "cmpImg", "gcm_image_url" to file.toURI().toString())
        val shown = notifications.getNotification("cmpImg", PushUtils.NOTIFICATION_ID)
        // The expected style class name shows that the big-picture style was applied.
        assertEquals("android.app.Notification\$BigPictureStyle", shown.extras.getString("android.template"))
        // Either extra is accepted, as the picture may be kept as a bitmap or as an icon.
        assertNotNull(shown.extras.get("android.picture") ?: shown.extras.get("android.pictureIcon"))
    }

    @Test
    fun carouselTemplateShowsTheImagesItDownloads() {
        start("PUSH_CAROUSEL")
        // The images' host: a loopback server answering each path but "missing" with a PNG.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val png = java.io.ByteArrayOutputStream().also {
                android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
            }.toByteArray()
            val found = !exchange.requestURI.path.contains("missing")
            // A length of -1 sends no body with the 404.
            exchange.sendResponseHeaders(if (found) 200 else 404, if (found) png.size.toLong() else -1)
            if (found) exchange.responseBody.write(png)
            exchange.close()
        }
        server.start()
        // The server stops as soon as push returns, so the images must be downloaded during the
        // push handling.
        try {
            val images = listOf("a", "b", "missing").map { "http://127.0.0.1:${server.address.port}/$it.png" }
            val expanded = JSONObject().put("type", "carousel").put("images", org.json.JSONArray(images))
            val richPush = JSONObject().put("templateName", "carousel").put("expanded", expanded)
            push("PUSH_CAROUSEL", "cmpCarousel", "moeFeatures" to JSONObject().put("richPush", richPush).toString())
        } finally {
            server.stop(0)
        }
        val views = notifications.getNotification("cmpCarousel", PushUtils.NOTIFICATION_ID).bigContentView
        // Inflating the remote views shows the expanded layout's content. The flipper must hold
        // two children, one per downloaded image, with the missing image left out.
        val shown = views.apply(app, android.widget.FrameLayout(app))
        assertEquals(2, shown.findViewById<android.widget.ViewFlipper>(TemplateR.id.moeCarouselFlipper)!!.childCount)
    }

    @Test
    fun shownPushGoesToTheInboxUnlessItSkipsIt() {
        start("PUSH_INBOX")
        // The first push carries an inbox tag. The second asks to skip the inbox but is still
        // shown.
        push("PUSH_INBOX", "cmpInbox", "moeFeatures" to "{\"inboxTag\":\"offers\"}")
        push("PUSH_INBOX", "cmpNoInbox", "moeFeatures" to "{\"skipInbox\":true}")
        val helper = inbox.helper.InboxMessageHelper()
        fun messages() = helper.fetchAllMessages(app, "PUSH_INBOX")!!.inboxMessages
        // Inbox rows are written in the background, so the fetch is polled.
        await { messages().isNotEmpty() }
        assertNotNull(notifications.getNotification("cmpNoInbox", PushUtils.NOTIFICATION_ID))
        val message = messages().single()
        assertEquals("cmpInbox", message.campaignId)
        assertEquals("offers", message.tag)
        assertEquals("Title", message.payload.getString("gcm_title"))
        // The one stored message has not been clicked, so the unclicked count is 1.
        assertEquals(1L, helper.getUnClickedMessagesCount(app, "PUSH_INBOX")!!.unClickedCount)
    }

    @Test
    fun clickHandsItsTrafficSourceToEveryInstance() {
        // The click belongs to PUSH_SRC, but the other instance must receive its traffic source
        // too.
        val other = start("PUSH_SRC_OTHER")
        val sdk = start("PUSH_SRC")
        // The other instance's app tracked an event: it has a session.
        EventTracker.trackEvent(app, other, "opened", Properties())
        // Device controllers in the order sdk, then other, so index 1 is the other instance.
        val sessions = listOf(sdk, other).map { ComponentRegistry.getDeviceController(app, it) }
        // Waits until the other instance's tracked event has given it a session.
        await { sessions[1].session != null }
        push("PUSH_SRC", "cmpSrc", "moe_push_source" to "engagement")
        val clickIntent = shadowOf(notifications.getNotification("cmpSrc", PushUtils.NOTIFICATION_ID).contentIntent).savedIntent
        Robolectric.buildActivity(PushTracker::class.java, clickIntent).setup()
        // Polls until both sessions carry the clicked campaign as their traffic source.
        await { sessions.all { it.session?.trafficSource?.campaignId == "cmpSrc" } }
        assertEquals("engagement", sessions[1].session!!.trafficSource!!.source)
    }

    @Test
    fun laterCampaignWithTheSameNotificationIdReplacesItAndAnOlderOneIsIgnored() {
        start("PUSH_NID")
        val features = "moeFeatures" to "{\"nId\":\"offer\"}"
        // All three pushes share the notification id "offer". Their sent times are 2000, then
        // 3000, then 1000. The second replaces the first, and the third, sent earliest, is
        // dropped.
        push("PUSH_NID", "first", features, "moe_sent_time" to "2000", "gcm_title" to "First")
        push("PUSH_NID", "second", features, "moe_sent_time" to "3000", "gcm_title" to "Second")
        push("PUSH_NID", "older", features, "moe_sent_time" to "1000", "gcm_title" to "Older")
        assertEquals(1, notifications.size())
        // The notification is now found by the nId tag rather than by the campaign id.
        assertEquals("Second", notifications.getNotification("offer", PushUtils.NOTIFICATION_ID).extras.getString("android.title"))
    }

    @Test
    fun pushForAnotherEnvironmentOrSilentIsNotShown() {
        start("PUSH_ENV")
        // The debug-suffixed id names another environment of the app, so that push is not shown,
        // and neither is the silent one.
        push("PUSH_ENV_DEBUG", "cmpDebug")
        push("PUSH_ENV", "cmpSilent", "gcm_notificationType" to "gcm_silentNotification")
        assertEquals(0, notifications.size())
    }

    private fun stylizedPush(appId: String, campaignId: String, items: List<String>) {
        // One item per line of the stylized expanded view; an empty list leaves nothing to show.
        val expanded = JSONObject().put("type", "stylizedBasic").put("items", org.json.JSONArray(items))
        val richPush = JSONObject().put("templateName", "basic").put("expanded", expanded)
        push(appId, campaignId, "moeFeatures" to JSONObject().put("richPush", richPush).toString())
    }

    @Test
    fun stylizedTemplateIsBuiltAndTrackedOrFallsBackToText() {
        val sdk = start("PUSH_RICH")
        stylizedPush("PUSH_RICH", "cmpRich", listOf("First line"))
        assertNotNull(notifications.getNotification("cmpRich", PushUtils.NOTIFICATION_ID).bigContentView)
        // A built template is tracked with a shown event of its own.
        assertEquals("cmpRich", event(sdk, "MOE_NOTIFICATION_SHOWN")!!.getString("gcm_campaign_id"))
        // Nothing to show in the expanded view: the text notification stays.
        stylizedPush("PUSH_RICH", "cmpPlain", emptyList())
        val plain = notifications.getNotification("cmpPlain", PushUtils.NOTIFICATION_ID)
        assertEquals("Message", plain.extras.getString("android.text"))
        assertEquals(null, plain.bigContentView)
    }

    @Test
    fun logoutClearsRichPushState() {
        start("PUSH_LOGOUT")
        // Seeds the shared bitmap cache, which logout must empty.
        BitmapCache.bitmapCache["img"] = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
        UserAccount.logoutUser(app, "PUSH_LOGOUT")
        // The cache is read under its own lock while logout empties it off this thread.
        await { synchronized(BitmapCache.bitmapCache) { BitmapCache.bitmapCache.isEmpty() } }
    }

    @Test
    fun remindLaterButtonHandsThePushToTheListenerInItsDialogActivity() {
        val sdk = start("PUSH_LATER")
        val handled = java.util.concurrent.LinkedBlockingQueue<String>()
        // The replacement listener records the payload's campaign id together with the activity
        // class it is handed with.
        ModuleState.getCache(sdk).messageListener = object : PushMessageListener(sdk) {
            override fun b(payload: Bundle, activity: android.app.Activity?): Boolean =
                handled.add(payload.getString("gcm_campaign_id") + "@" + activity?.javaClass?.simpleName)
        }
        val button = JSONObject().put("title", "Later").put("id", "b2").put("action", JSONObject().put("name", "remindLater"))
        push("PUSH_LATER", "cmpLater", "gcm_actions" to "[$button]")
        val intent = shadowOf(notifications.getNotification("cmpLater", PushUtils.NOTIFICATION_ID).actions[0].actionIntent).savedIntent
        Robolectric.buildActivity(PushClickDialogTracker::class.java, intent).setup()
        // poll waits up to five seconds and answers null on timeout, which then fails the
        // equality.
        assertEquals("cmpLater@PushClickDialogTracker", handled.poll(5, java.util.concurrent.TimeUnit.SECONDS))
    }

    @Test
    fun remindLaterButtonShowsTheDialogAndThePickedTimeShowsTheCampaignAgain() {
        val sdk = start("PUSH_REMIND")
        val button = JSONObject().put("title", "Later").put("id", "b3").put("action", JSONObject().put("name", "remindLater"))
        push("PUSH_REMIND", "cmpRemind", "gcm_actions" to "[$button]")
        val intent = shadowOf(notifications.getNotification("cmpRemind", PushUtils.NOTIFICATION_ID).actions[0].actionIntent).savedIntent
        await { ModuleState.getRepository(app, sdk).localRepository.getCampaignPayload("cmpRemind") != null }
        // The dialog tracker activity shows the remind-later list as a fragment found by its tag.
        val tracker = Robolectric.buildActivity(PushClickDialogTracker::class.java, intent).setup().get()
        // The list's last item picks a date, then a time.
        val later = tracker.supportFragmentManager.findFragmentByTag(LaterDialogFragment.TAG) as LaterDialogFragment
        // clickOnItem(2) picks the third entry of the list.
        shadowOf(later.dialog as android.app.AlertDialog).clickOnItem(2)
        // Each dialog opens the next one through the main looper, so the looper runs after every
        // click.
        shadowOf(Looper.getMainLooper()).idle()
        // Month 4 means the fifth month both in updateDate and in Calendar.set below, since both
        // count months from 0, so the picked and expected times agree.
        val date = tracker.supportFragmentManager.findFragmentByTag(DatePickerFragment.TAG) as DatePickerFragment
        (date.dialog as android.app.DatePickerDialog).apply { updateDate(2031, 4, 6) }
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val time = tracker.supportFragmentManager.findFragmentByTag(TimePickerFragment.TAG) as TimePickerFragment
        (time.dialog as android.app.TimePickerDialog).apply { updateTime(9, 30) }
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val chosen = java.util.Calendar.getInstance().apply { set(2031, 4, 6, 9, 30, 0); set(java.util.Calendar.MILLISECOND, 0) }
        val alarm = alarms.scheduledAlarms.single()
        // Compared in whole seconds, since the expected calendar time has its milliseconds set to
        // zero.
        assertEquals(chosen.timeInMillis / 1000, alarm.triggerAtTime / 1000)
        // Picking the time finishes the tracker and removes the notification.
        assertTrue(tracker.isFinishing)
        assertEquals(0, notifications.size())
        // The stored campaign keeps the alarm's id, so a later campaign of its notification id cancels it.
        val alarmId = ModuleState.getRepository(app, sdk).localRepository.getCampaignPayload("cmpRemind")!!.payload.getInt("remind_later_alarm_id")
        // A zero id would mean no alarm id was stored with the campaign.
        assertTrue(alarmId != 0)
        // Delivers the alarm's broadcast directly, as it would arrive when the alarm fires.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        await { notifications.getNotification("cmpRemind", PushUtils.NOTIFICATION_ID) != null }
    }

    @Test
    fun snoozeButtonPutsTheNotificationOffByItsHours() {
        start("PUSH_SNOOZE")
        // The snooze action's value is 2, counted in hours.
        val button = JSONObject().put("title", "Snooze").put("id", "b4").put("action", JSONObject().put("name", "snooze").put("value", 2))
        push("PUSH_SNOOZE", "cmpSnooze", "gcm_actions" to "[$button]")
        val intent = shadowOf(notifications.getNotification("cmpSnooze", PushUtils.NOTIFICATION_ID).actions[0].actionIntent).savedIntent
        val before = System.currentTimeMillis()
        Robolectric.buildActivity(PushTracker::class.java, intent).setup()
        val alarm = alarms.scheduledAlarms.single()
        // Two hours is 7,200,000 ms; the upper bound allows one extra minute between reading the
        // clock and scheduling the alarm.
        assertTrue(alarm.triggerAtTime - before in 7_200_000L..7_260_000L)
        assertEquals(0, notifications.size())
    }

    @Test
    fun selfHandledPushGoesToTheAppsListener() {
        val sdk = start("PUSH_SELF")
        val received = java.util.concurrent.LinkedBlockingQueue<Bundle>()
        ModuleState.getCache(sdk).messageListener = object : PushMessageListener(sdk) {
            override fun b(payload: Bundle, activity: android.app.Activity?): Boolean = received.add(payload)
        }
        // Dispatches with only the context, and the listener must then get a bundle whose flow is
        // "self".
        SelfHandledDispatcher.handleSelfHandledPush(app)
        assertEquals("self", received.poll(5, java.util.concurrent.TimeUnit.SECONDS)!!.getString("flow"))
        // Dispatching also creates the default notification channel.
        assertNotNull(manager.getNotificationChannel(PushPayloadHelper.DEFAULT_CHANNEL_ID))
    }

    /**
     * Scheduled alarms are read from the shadow of the system alarm manager.
     */
    private val alarms get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /**
     * Builds a timer template with a duration of 600 and the given expiry, which becomes the
     * alarm's trigger time.
     */
    private fun timerPush(appId: String, campaignId: String, expiry: Long) {
        val richPush = JSONObject().put("templateName", "timer1")
            .put("expanded", JSONObject().put("type", "timer"))
            .put("timer", JSONObject().put("duration", 600).put("expiry", expiry))
        push(appId, campaignId, "moeFeatures" to JSONObject().put("richPush", richPush).toString())
    }

    @Test
    fun timerTemplateSetsAlarmThatDismissalCancels() {
        start("PUSH_TIMER")
        val expiry = System.currentTimeMillis() + 600_000
        timerPush("PUSH_TIMER", "cmpTimer", expiry)
        val shown = notifications.getNotification("cmpTimer", PushUtils.NOTIFICATION_ID)
        assertNotNull(shown.bigContentView)
        // The only scheduled alarm fires exactly at the expiry.
        assertEquals(expiry, alarms.scheduledAlarms.single().triggerAtTime)

        // Swiping the notification away starts the worker with the delete intent.
        val dismissed: Intent = shadowOf(shown.deleteIntent).savedIntent
        // startCommand runs the worker with the delete intent, as a swipe would deliver it.
        Robolectric.buildService(PushWorker::class.java, dismissed).create().startCommand(0, 1)
        // Polls until the worker has cancelled the alarm.
        await { alarms.scheduledAlarms.isEmpty() }
    }

    @Test
    fun timerExpiryShowsTheCampaignAgainWithoutTheTimer() {
        start("PUSH_EXPIRY")
        // The expiry is only 300 ms ahead, so the test can wait it out.
        val expiry = System.currentTimeMillis() + 300
        timerPush("PUSH_EXPIRY", "cmpExpiry", expiry)
        assertNotNull(notifications.getNotification("cmpExpiry", PushUtils.NOTIFICATION_ID).bigContentView)
        // The expiry handling shows the stored campaign again, so the test waits until the
        // campaign is stored.
        await { ModuleState.getRepository(app, SdkInstanceManager.getInstance("PUSH_EXPIRY")!!).localRepository.getCampaignPayload("cmpExpiry") != null }
        // Waits until the expiry time has passed before delivering the alarm.
        await { System.currentTimeMillis() > expiry }
        // The alarm fires its broadcast to the push receiver.
        app.sendBroadcast(shadowOf(alarms.scheduledAlarms.single().operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        // Shown again without the timer means the notification has no expanded view.
        await { notifications.getNotification("cmpExpiry", PushUtils.NOTIFICATION_ID).bigContentView == null }
        // The fired alarm is no longer scheduled.
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }
}
