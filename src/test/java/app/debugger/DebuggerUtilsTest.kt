package app.debugger

import android.os.Bundle
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import debuginfo.DebuggerInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

/** G6: the debugger's instance from a deep link, its UTC offset text and its shared info text. */
@RunWith(RobolectricTestRunner::class)
class DebuggerUtilsTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private fun link(appId: String?) = Bundle().apply { if (appId != null) putString("appId", appId) }

    @Test fun deepLinkNamesAnInstanceOfTheMatchingEnvironment() {
        val live = SdkInstance(SdkCredentials("G6_LIVE", false), SdkConfig("G6_LIVE"), SdkDefaults.create())
        val test = SdkInstance(SdkCredentials("G6_TEST", true), SdkConfig("G6_TEST"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(live)
        SdkInstanceManager.addInstanceIfPossible(test)
        assertSame(live, DebuggerUtils.getInstanceFromDeepLink(link("G6_LIVE")))
        assertSame(test, DebuggerUtils.getInstanceFromDeepLink(link("G6_TEST_DEBUG")))
        assertThrows(UnsupportedOperationException::class.java) { DebuggerUtils.getInstanceFromDeepLink(link("G6_LIVE_DEBUG")) }
        assertThrows(UnsupportedOperationException::class.java) { DebuggerUtils.getInstanceFromDeepLink(link("G6_TEST")) }
        assertNull(DebuggerUtils.getInstanceFromDeepLink(link("G6_OTHER")))
        assertNull(DebuggerUtils.getInstanceFromDeepLink(link(null)))
    }

    @Test fun offsetsAndInfoText() {
        assertEquals("UTC +05:30", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("GMT+05:30"), 0))
        assertEquals("UTC -03:30", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("GMT-03:30"), 0))
        assertEquals("UTC +00:00", DebuggerUtils.formatUtcOffset(TimeZone.getTimeZone("UTC"), 0))
        val text = DebuggerUtils.buildInfoString(DebuggerInfo("On", "Verbose", "s", "e", "UTC +00:00", "W1", "LIVE", "d1", null, "subj"))
        assertEquals("Status: On", text.lines().first())
        assertEquals("Unique Id: null", text.lines().last())
        assertEquals(9, text.lines().size)
    }
}
