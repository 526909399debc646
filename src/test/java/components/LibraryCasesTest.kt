package components

import android.os.Looper
import android.util.Pair
import androidx.media3.common.Timeline
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.PlayerMessage
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Library cases of the merged runnables of components. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {

    /** After a request batch ran, each request's callback gets its response, then the batch callbacks run. */
    @Test fun requestCallbacksRunBeforeBatchCallbacks() {
        val calls = mutableListOf<String>()
        val first = GraphRequest()
        val second = GraphRequest()
        val batch = GraphRequestBatch(first, second)
        batch.addCallback(object : GraphRequestBatch.Callback {
            override fun onBatchCompleted(batch: GraphRequestBatch) { calls += "batch of ${batch.size}" }
        })
        fun answered(request: GraphRequest, id: String) = Pair<Any, Any>(
            GraphRequest.Callback { calls += it.getJSONObject()!!.getString("id") },
            GraphResponse(request, null, "", JSONObject().put("id", id)),
        )
        TaskRunnable(6, arrayListOf(answered(first, "a"), answered(second, "b")), batch).run()
        assertEquals(listOf("a", "b", "batch of 2"), calls)
    }

    /**
     * A player message sent to another thread reaches its target with its type and payload; a
     * cancelled one is not delivered; a playback error of the target is logged and rethrown.
     */
    @Test fun playerMessageIsDeliveredOnTheTargetThread() {
        val delivered = mutableListOf<Any?>()
        fun message(target: PlayerMessage.Target) =
            PlayerMessage({}, target, Timeline.EMPTY, 0, Clock.DEFAULT, Looper.getMainLooper()).setType(3).setPayload("volume")
        val record = PlayerMessage.Target { type, payload -> delivered.addAll(listOf(type, payload)) }

        TaskRunnable(9, null, message(record)).run()
        assertEquals(listOf(3, "volume"), delivered)
        TaskRunnable(9, null, message(record).send().cancel()).run()
        assertEquals(2, delivered.size)

        val failing = message { _, _ -> throw ExoPlaybackException.createForUnexpected(IllegalStateException("codec")) }
        val thrown = assertThrows(RuntimeException::class.java) { TaskRunnable(9, null, failing).run() }
        assertTrue(thrown.cause is ExoPlaybackException)
    }
}
