package app.logs

import app.push.TokenAvailableListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new push token reaches every listener in order, even when one of them fails. */
@RunWith(RobolectricTestRunner::class)
class TokenListenersTest {

    @Test fun everyListenerGetsTheToken() {
        val seen = mutableListOf<String>()
        val listeners = linkedSetOf(
            TokenAvailableListener { seen.add("first:" + it.token) },
            TokenAvailableListener { throw IllegalStateException("listener fails") },
            TokenAvailableListener { seen.add("last:" + it.token) },
        )
        WorkTask(listeners, "tok-1").run()
        assertEquals(listOf("first:tok-1", "last:tok-1"), seen)
    }
}
