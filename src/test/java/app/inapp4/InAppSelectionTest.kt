/*
 * Tests the in-app activity tracker and campaign selection under Robolectric. campaign builds
 * CampaignData from a meta whose unnamed arguments are fixed and a state holding only a shown
 * count. resume reports a resumed activity to the tracker and returns its class name, which is the
 * screen name for screen-limited campaigns and nudge positions. Selection drops expired, used-up
 * and other-screen campaigns, then orders the rest by priority, breaking ties by later update. The
 * tracker counts distinct nudge positions per activity.
 */
package app.inapp4

import android.app.Activity
import app.bootstrap.SdkConfig
import app.campaign.CampaignData
import app.defaults.SdkDefaults
import app.inapp.model.CampaignMeta
import app.instance.SdkCredentials
import app.logs.SdkInstanceManager
import app.model.SdkInstance
import app.nudge.NudgePosition
import app.session.InAppType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The current activity, nudge positions per activity, and choosing the campaign to show. */
@RunWith(RobolectricTestRunner::class)
class InAppSelectionTest {

    /** At most five instances run in one process: the ones of this test go. */
    @After fun forgetInstances() = SdkInstanceManager.instances.clear()

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Seconds since the epoch. Expiry values are built from this in seconds.
     */
    private val now get() = System.currentTimeMillis() / 1000

    /**
     * Defaults: expiry one hour ahead, maxTimes 0, no screens and no update time. Low keeps these
     * defaults and is still chosen, so maxTimes 0 with nothing shown sets no cap and no screens
     * means any screen.
     */
    private fun campaign(
        id: String, priority: Long, expiry: Long = now + 3600, maxTimes: Long = 0, shown: Long = 0,
        screens: Set<String> = emptySet(), updated: Long = 0
    ) = CampaignData(
        CampaignMeta(id, id, "POP_UP", InAppType.NATIVE, priority, expiry, updated, maxTimes, 0, screens, emptySet(), null, null, null, 0),
        CampaignData.CampaignState(shown, 0, false)
    )

    /**
     * Builds and resumes a plain activity and reports it to the tracker. Its class name is the
     * current screen.
     */
    private fun resume(): String {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        InAppActivityTracker.onActivityResumed(activity, true)
        return activity.javaClass.name
    }

    @Test fun highestPriorityEligibleCampaignIsChosen() {
        val sdk = SdkInstance(SdkCredentials("D1_APP", false), SdkConfig("D1_APP"), SdkDefaults.create())
        SdkInstanceManager.addInstanceIfPossible(sdk)
        val screen = resume()
        val manager = InAppCampaignManager(context, sdk)
        val campaigns = listOf(
            campaign("low", 1),
            campaign("expired", 9, expiry = now - 10),
            campaign("used_up", 8, maxTimes = 2, shown = 2),
            campaign("elsewhere", 7, screens = setOf("other.Screen")),
            campaign("older", 5, updated = 1),
            campaign("newer", 5, updated = 2),
        )
        // expired (10 s past), used_up (2 shown of 2) and elsewhere (another screen) drop out.
        // older and newer tie at priority 5, and newer's update time 2 beats 1, so newer comes
        // first, ahead of low at 1.
        assertEquals("newer", manager.selectNextCampaign(campaigns)!!.campaignMeta.campaignId)
        assertEquals(listOf("newer", "older", "low"), manager.filterEligibleCampaigns(campaigns).map { it.campaignMeta.campaignId })
        // A screen-limited campaign is eligible on the screen resume() just reported.
        assertEquals("here", manager.selectNextCampaign(listOf(campaign("here", 1, screens = setOf(screen))))!!.campaignMeta.campaignId)
        assertNull(manager.selectNextCampaign(listOf(campaign("expired", 9, expiry = now - 10))))
        // An empty list yields null, as does a list with nothing eligible.
        assertNull(manager.selectNextCampaign(emptyList()))
    }

    @Test fun eachActivityShowsAtMostThreeNudgePositions() {
        val screen = resume()
        assertEquals(screen, InAppActivityTracker.getCurrentActivityName())
        InAppActivityTracker.clearActivityState(screen)
        // Marking TOP twice counts once. TOP and BOTTOM are two positions, below the limit, and
        // BOTTOM_LEFT as the third reaches it.
        InAppActivityTracker.markPositionShown(NudgePosition.TOP, screen)
        InAppActivityTracker.markPositionShown(NudgePosition.TOP, screen)
        InAppActivityTracker.markPositionShown(NudgePosition.BOTTOM, screen)
        assertTrue(InAppActivityTracker.isPositionShown(NudgePosition.TOP, screen))
        assertFalse(InAppActivityTracker.hasReachedDisplayLimit(screen))
        InAppActivityTracker.markPositionShown(NudgePosition.BOTTOM_LEFT, screen)
        assertTrue(InAppActivityTracker.hasReachedDisplayLimit(screen))
        // Limits are per activity name; another screen is unaffected.
        assertFalse(InAppActivityTracker.hasReachedDisplayLimit("other.Screen"))
        // Clearing resets both the marked positions and the limit for this screen.
        InAppActivityTracker.clearActivityState(screen)
        assertFalse(InAppActivityTracker.isPositionShown(NudgePosition.TOP, screen))
        assertFalse(InAppActivityTracker.hasReachedDisplayLimit(screen))
    }
}
