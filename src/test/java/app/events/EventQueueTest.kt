package app.events

import app.flutter.EventEmitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.base.event.PluginEvent

/** H5: plug-in events wait until an emitter is set, then reach it in order; later ones go at once. */
@RunWith(RobolectricTestRunner::class)
class EventQueueTest {

    private class NamedEvent(val name: String) : PluginEvent()

    @Test
    fun eventsQueuedBeforeTheEmitterReachItInOrder() {
        EventHandler.handler = null
        EventHandler.pendingEvents.clear()
        val emitted = mutableListOf<String>()
        val emitter = object : EventEmitter {
            override fun emit(event: PluginEvent) {
                emitted.add((event as NamedEvent).name)
            }
        }

        EventHandler.dispatchEvent(NamedEvent("first"))
        EventHandler.dispatchEvent(NamedEvent("second"))
        assertTrue(emitted.isEmpty())

        PluginHelper().setEventEmitter(emitter)
        assertEquals(listOf("first", "second"), emitted)
        assertTrue(EventHandler.pendingEvents.isEmpty())

        EventHandler.dispatchEvent(NamedEvent("third"))
        assertEquals(listOf("first", "second", "third"), emitted)
        EventHandler.handler = null
    }
}
