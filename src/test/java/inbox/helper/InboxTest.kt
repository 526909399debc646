package inbox.helper

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.inbox.InboxInstanceRegistry
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.marshalling.MarshallingHelper
import app.model.SdkInstance
import inboxmodel.InboxMessage
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** G1, G2, G3: the inbox of an app id: messages newest first, unclicked count, click and delete; migration and clean-up. */
@RunWith(RobolectricTestRunner::class)
class InboxTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()

    private fun waitUntil(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(check())
    }

    @Test fun messagesAreListedCountedClickedAndDeleted() {
        val sdk = SdkInstance(SdkCredentials("G2_APP", false), SdkConfig("G2_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        val dao = InboxInstanceRegistry.getRepository(context, sdk).localRepository.inboxDao
        val rows = MarshallingHelper(context, sdk, 0)
        for ((i, clicked) in listOf(false, true, false).withIndex()) {
            val message = InboxMessage(-1, "c$i", "promo", 1000L + i, 0, clicked, JSONObject().put("gcm_title", "m$i"))
            assertTrue(dao.dbAdapter.insert("MESSAGES", rows.messageToContentValues(message)) > 0)
        }
        val helper = InboxMessageHelper()
        val inbox = helper.fetchAllMessages(context, "G2_APP")!!
        assertEquals("G2_APP", inbox.accountMeta.appId)
        assertEquals(listOf("c2", "c1", "c0"), inbox.inboxMessages.map { it.campaignId })
        assertEquals("m2", inbox.inboxMessages[0].payload.getString("gcm_title"))
        assertEquals(2L, helper.getUnClickedMessagesCount(context, "G2_APP")!!.unClickedCount)
        assertNull(helper.fetchAllMessages(context, "NO_SUCH_APP"))
        assertNull(helper.getUnClickedMessagesCount(context, "NO_SUCH_APP"))

        helper.trackMessageClicked(context, inbox.inboxMessages[0], "G2_APP")
        waitUntil { helper.getUnClickedMessagesCount(context, "G2_APP")!!.unClickedCount == 1L }
        fun clicks() = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository.getDataPoints(100)
            .map { JSONObject(it.details) }.filter { it.getString("EVENT_ACTION") == "NOTIFICATION_CLICKED_MOE" }
        waitUntil { clicks().size == 1 }
        val attributes = JSONObject(clicks()[0].getString("EVENT_ATTRS"))
        assertEquals("c2", attributes.getString("gcm_campaign_id"))
        assertEquals("inbox", attributes.getString("source"))

        helper.deleteMessage(context, inbox.inboxMessages[1], "G2_APP")
        waitUntil { helper.fetchAllMessages(context, "G2_APP")!!.inboxMessages.size == 2 }
        assertEquals(listOf("c2", "c0"), helper.fetchAllMessages(context, "G2_APP")!!.inboxMessages.map { it.campaignId })
    }

    @Test fun messagesMoveToTheNewDatabaseAndClearDataEmptiesIt() {
        fun instance(appId: String) = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
        val old = instance("G1_OLD")
        val updated = instance("G1_NEW")
        val oldDb = app.database.SqlReader(context, old)
        val newDb = app.database.SqlReader(context, updated)
        val rows = MarshallingHelper(context, old, 0)
        for (i in 0..1) {
            oldDb.insert("MESSAGES", rows.messageToContentValues(InboxMessage(-1, "c$i", "t", 10L + i, 0, false, JSONObject().put("n", i))))
        }
        val handler = app.inbox.InboxHandlerImpl()
        handler.onDatabaseMigration(context, old, updated, oldDb, newDb)
        val moved = InboxInstanceRegistry.getRepository(context, updated).fetchAllMessages()
        assertEquals(listOf("c1", "c0"), moved.map { it.campaignId })
        assertEquals(1, moved[0].payload.getInt("n"))

        handler.clearData(context, updated)
        assertTrue(InboxInstanceRegistry.getRepository(context, updated).fetchAllMessages().isEmpty())
        assertEquals(2, InboxInstanceRegistry.getRepository(context, old).fetchAllMessages().size)
    }
}
