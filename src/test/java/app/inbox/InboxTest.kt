/*
 * Tests the inbox through its Flutter plug-in and through the handler that InboxManager exposes.
 * Messages are written straight into the MESSAGES table with MarshallingHelper. They are then read
 * back over a FlutterEngine method channel or through the handler's repository. The first test
 * runs fetch, unclicked count, click and delete in that order, and each step changes what the next
 * one sees. The second copies one instance's messages into another and then clears only the
 * target.
 */
package app.inbox

import app.await
import android.content.Context
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.ComponentRegistry
import app.logs.SdkInstanceManager
import app.marshalling.MarshallingHelper
import app.model.SdkInstance
import app.module.InboxManager
import app.storage.StorageDatabase
import bridge.InboxBridge
import inbox.helper.InboxMessageHelper
import inboxmodel.InboxMessage
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import app.SdkStart
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * The inbox through its Flutter plug-in (fetch, unclicked count, click, delete; the helper
 * itself: inbox.helper.InboxTest), the inbox handler the core loads by class name (module info,
 * clear, database migration).
 */
@RunWith(RobolectricTestRunner::class)
class InboxTest {

    private val context: Context get() = RuntimeEnvironment.getApplication()
    /** The process-wide registry (it caps the instances) is left as found. */
    @get:Rule val registry = SdkStart()


    /**
     * Returns what the registry holds for appId, which is the object the plug-in looks up by
     * accountMeta.appId; !! fails the test if nothing is held.
     */
    private fun instance(appId: String): SdkInstance {
        val sdk = SdkInstance(SdkCredentials(appId, false), SdkConfig(appId), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        return SdkInstanceManager.getInstance(appId)!!
    }

    /**
     * Writes a message row directly and returns the row id from insert, which the plug-in later
     * reports as that message's id.
     */
    private fun store(sdk: SdkInstance, campaignId: String, time: Long, payload: JSONObject = JSONObject()): Long =
        StorageDatabase.getDatabase(context, sdk).database.insert(
            "MESSAGES",
            MarshallingHelper(context, sdk, 0).messageToContentValues(
                InboxMessage(-1L, campaignId, "general", time, time + 60_000, false, payload)
            )
        )

    @Test
    fun pluginServesMessagesCountClickAndDelete() {
        val sdk = instance("G2_APP")
        val first = store(sdk, "c1", 1_000L, JSONObject().put("moe_cid_attr", "{\"cid_key\":\"v\"}"))
        store(sdk, "c2", 2_000L)
        val engine = FlutterEngine(context)
        GeneratedPluginRegistrant.registerWith(engine)
        val dart = MethodChannel(engine.dartExecutor.dartSide, InboxBridge.CHANNEL_NAME)
        // Sends one call as Dart would, with accountMeta.appId and data, and waits up to 5 s.
        // Error and notImplemented replies are two-element lists, so the size check fails with the
        // reply as its message.
        fun call(method: String, data: JSONObject? = null): Any? {
            val replies = LinkedBlockingQueue<List<Any?>>()
            val args = JSONObject().put("accountMeta", JSONObject().put("appId", "G2_APP")).put("data", data)
            dart.invokeMethod(method, args.toString(), object : MethodChannel.Result {
                override fun success(result: Any?) { replies.add(listOf(result)) }
                override fun error(code: String, message: String?, details: Any?) { replies.add(listOf(code, message)) }
                override fun notImplemented() { replies.add(listOf("notImplemented", null)) }
            })
            val reply = replies.poll(5, TimeUnit.SECONDS)!!
            assertEquals(reply.toString(), 1, reply.size)
            return reply[0]
        }
        fun count() = JSONObject(call("getUnClickedCount") as String).getJSONObject("data").getLong("unClickedCount")

        // c2 was stored with the later time (2000 against 1000), so it comes at index 0 and c1 at
        // index 1.
        val messages = JSONObject(call("fetchMessages") as String).getJSONObject("data").getJSONArray("messages")
        // Newest first.
        assertEquals(listOf("c2", "c1"), (0 until 2).map { messages.getJSONObject(it).getString("campaignId") })
        assertEquals(2L, count())

        val clicked = messages.getJSONObject(1)
        assertEquals(first, clicked.getLong("id"))
        // The click is handled asynchronously, so the test awaits the count dropping from 2 to 1
        // instead of reading it once.
        call("trackMessageClicked", clicked)
        await { count() == 1L }
        // The click event also carries the campaign's own attributes (moe_cid_attr).
        val repository = ComponentRegistry.getAnalyticsManager(context, sdk).localRepository
        // Waits because the click event is stored asynchronously. Its details hold EVENT_ATTRS as
        // a JSON string, hence the nested parse; cid_key comes from the moe_cid_attr string stored
        // with c1.
        await { repository.getDataPoints(50).any { it.details.contains("NOTIFICATION_CLICKED_MOE") } }
        val event = repository.getDataPoints(50).first { it.details.contains("NOTIFICATION_CLICKED_MOE") }.details
        assertEquals("v", JSONObject(JSONObject(event).getString("EVENT_ATTRS")).getString("cid_key"))

        // Deleting c1 should leave only c2, which is read back through the helper by app id.
        call("deleteMessage", clicked)
        await { InboxMessageHelper().fetchAllMessages(context, "G2_APP")!!.inboxMessages.size == 1 }
        assertEquals("c2", InboxMessageHelper().fetchAllMessages(context, "G2_APP")!!.inboxMessages[0].campaignId)
        engine.destroy()
    }

    @Test
    fun handlerLoadedByNameClearsAndMigratesMessages() {
        // !! fails the test if no handler was loaded.
        val handler = InboxManager.handler!!
        assertTrue(handler.moduleInfo.any { it.moduleName == "inbox-core" })
        val old = instance("G1_OLD")
        val updated = instance("G1_NEW")
        store(old, "m1", 1_000L, JSONObject().put("k", "v"))
        store(old, "m2", 2_000L)
        // Reads from old's database and writes into updated's. The results come back newest first,
        // so m1 and its payload key k are at index 1.
        handler.onDatabaseMigration(
            context, old, updated,
            StorageDatabase.getDatabase(context, old), StorageDatabase.getDatabase(context, updated)
        )
        val migrated = InboxInstanceRegistry.getRepository(context, updated).fetchAllMessages()
        assertEquals(listOf("m2", "m1"), migrated.map { it.campaignId })
        assertEquals("v", migrated[1].payload.getString("k"))

        // Clearing updated must leave old's two rows in place: the migration copied the rows, and
        // clearData acts on one instance only.
        handler.clearData(context, updated)
        assertTrue(InboxInstanceRegistry.getRepository(context, updated).fetchAllMessages().isEmpty())
        assertEquals(2, InboxInstanceRegistry.getRepository(context, old).fetchAllMessages().size)
    }
}
