/*
 * Builds small trees of CampaignPath nodes and asks a CampaignEvaluator whether each campaign's
 * path completes on an EVENT_PERFORMED trigger. setUp starts WorkManager if needed and registers
 * the in-app module with the trigger engine before the evaluator is created. Three trees are
 * checked in turn. A path fails when its primary node is unmatched even though its child matched,
 * and fails when the only child is unmatched. It completes when one of two children is an
 * unmatched secondary and the other a matched secondary leaf.
 */
package app.trigger

import androidx.work.Configuration
import androidx.work.WorkManager
import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.CampaignPath
import triggermodel.ConditionType
import triggermodel.ExecutionStatus
import triggermodel.TriggerPoint
import java.util.concurrent.Executors

/** A campaign's path completes when a chain of matched nodes reaches a leaf (unmatched primary or secondary nodes, and a second branch; TriggerEvaluatorTest covers a completed path's reset, waits and expiry). */
@RunWith(RobolectricTestRunner::class)
class PathEvaluationTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp before every test, so each test gets a fresh evaluator.
     */
    private lateinit var evaluator: CampaignEvaluator

    @Before fun setUp() {
        // runCatching absorbs the failure when WorkManager was already initialised earlier in the
        // same process.
        runCatching { WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build()) }
        // The instance is built but not added to SdkInstanceManager.
        val sdk = SdkInstance(SdkCredentials("F3_APP", false), SdkConfig("F3_APP"), SdkDefaults.create())
        // The in-app module registers with the trigger engine, as it does at start.
        app.inapp4.TriggerEvaluator(context, sdk).initialiseModule()
        // Evaluates campaigns of the in-app module only, matching the module the campaigns below
        // use.
        evaluator = CampaignEvaluator(context, sdk, CampaignModule.IN_APP)
    }

    /**
     * Every node gets the event name "E" and, by default, the executed status; the trailing
     * arguments become its children, and a node with none is a leaf.
     */
    private fun node(type: ConditionType, matched: Boolean, executed: Boolean = true, vararg next: CampaignPath) = CampaignPath(
        "E", null, if (executed) ExecutionStatus.HAS_EXECUTED else ExecutionStatus.HAS_NOT_EXECUTED,
        type, matched, next.toMutableSet()
    )

    /**
     * The first long value sets expiry one hour ahead, so expiry cannot be what decides the
     * result.
     */
    private fun campaign(root: CampaignPath) =
        Campaign(CampaignModule.IN_APP, "f3", System.currentTimeMillis() + 3_600_000, setOf(root), -1, -1, null)

    @Test fun pathCompletesOnlyThroughMatchedNodesToALeaf() {
        // The matched secondary child cannot complete the path while its primary parent is
        // unmatched.
        assertFalse(evaluator.evaluateCampaign(campaign(node(ConditionType.PRIMARY, false, true, node(ConditionType.SECONDARY, true))), TriggerPoint.EVENT_PERFORMED))
        // A matched primary alone does not complete the path while its only child is unmatched.
        assertFalse(evaluator.evaluateCampaign(campaign(node(ConditionType.PRIMARY, true, true, node(ConditionType.SECONDARY, false))), TriggerPoint.EVENT_PERFORMED))
        // Two children hang from a matched primary: an unmatched secondary and a matched secondary
        // leaf.
        val branches = node(ConditionType.PRIMARY, true, true, node(ConditionType.SECONDARY, false), node(ConditionType.SECONDARY, true))
        // The matched leaf completes the path, so the unmatched sibling does not block it.
        assertTrue(evaluator.evaluateCampaign(campaign(branches), TriggerPoint.EVENT_PERFORMED))
    }
}
