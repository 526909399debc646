package app.callbacks3

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import androidx.core.content.res.ResourcesCompat
import app.serial.TaskQueue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import work.WorkItem

/** Library cases of the merged runnables of app.callbacks3. */
@RunWith(RobolectricTestRunner::class)
class LibraryCasesTest {

    /** A retrieved font reaches the caller's font callback through the handler it gave. */
    @Test fun retrievedFontReachesTheCallback() {
        var retrieved: Typeface? = null
        val callback = object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) { retrieved = typeface }
            override fun onFontRetrievalFailed(reason: Int) {}
        }
        Handler(Looper.getMainLooper()).post(CallbackRunnable(0, callback, Typeface.MONOSPACE))
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(Typeface.MONOSPACE, retrieved)
    }

    /** A serial queue runs its pending work in order until an item becomes the active one. */
    @Test fun queueDrainsUntilAnItemIsActive() {
        val queue = TaskQueue()
        val ran = mutableListOf<Int>()
        queue.pending.addAll(listOf(WorkItem { ran += 1 }, WorkItem { ran += 2; queue.active = "2" }, WorkItem { ran += 3 }))
        ActionRunnable(queue, 3).run()
        assertEquals(listOf(1, 2), ran)
        assertEquals(1, queue.pending.size)
        queue.active = null
        ActionRunnable(queue, 3).run()
        assertEquals(listOf(1, 2, 3), ran)
        assertTrue(queue.pending.isEmpty())
    }
}
