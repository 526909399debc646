package components

import android.util.Pair
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.GraphResponse
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Library cases of the merged runnables of components. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {

    /** L4: after a request batch ran, each request's callback gets its response, then the batch callbacks run. */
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
}
