/*
 * Checks that ConditionManager.parseCondition turns a trigger condition's JSON into a graph of
 * CampaignPath nodes, and that buildTriggerJson writes a Campaign holding that graph back into
 * JSON that parses to the same shape. The test JSON comes from small string helpers: condition
 * always makes the primary part an or of actions a and b, and adds an optional secondary filter
 * tree. shape renders a node set as text, so a whole graph compares as one string. Each test
 * parses the JSON, checks the shape, then builds the JSON again and parses it a second time.
 */
package app.attributes

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.CampaignPath
import triggermodel.ConditionType

/** A trigger condition's JSON becomes the campaign-path graph and is written back the same. */
class ConditionPathTest {

    private val manager = ConditionManager(SdkInstance(SdkCredentials("PATH_APP", false), SdkConfig("PATH_APP"), SdkDefaults.create()))

    /** The graph as text: a node is its event ("!" when it must not happen), its children in brackets. */
    private fun shape(nodes: Set<CampaignPath>): String = nodes.joinToString(",") { node ->
        (if (node.executionStatus.name == "HAS_NOT_EXECUTED") "!" else "") + node.eventName +
            (if (node.nextNodes.isEmpty()) "" else "(" + shape(node.nextNodes) + ")")
    }

    /**
     * One filter on an action name; executed false marks an event that must not have happened,
     * which shape shows as a leading "!".
     */
    private fun filter(name: String, executed: Boolean = true) = """{"action_name":"$name","executed":$executed}"""

    /**
     * A null secondary leaves out secondary_condition, while the 90-second trigger_wait_time is
     * written either way.
     */
    private fun condition(secondary: String?) = JSONObject(
        """{"primary_condition":{"included_filters":{"filter_operator":"or","filters":[${filter("a")},${filter("b")}]}}""" +
            (if (secondary == null) "" else ""","secondary_condition":{"included_filters":$secondary}""") +
            ""","trigger_wait_time":{"wait_period":90,"unit":"seconds"}}"""
    )

    /**
     * The graph goes into a Campaign with a wait of 90_000 and is parsed again from the built
     * JSON.
     */
    private fun roundTrip(paths: Set<CampaignPath>): Set<CampaignPath> =
        manager.parseCondition(manager.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0L, paths, -1L, 90_000L, null)))

    @Test fun andChainsOrBranchesAndSecondaryHangsUnderEveryPrimaryRoot() {
        // The secondary is an and of x, an or of y and not-z, and w. The and becomes a chain and
        // the or becomes sibling branches. The step after the or hangs under each branch, so w
        // appears twice.
        val secondary = """{"filter_operator":"and","filters":[${filter("x")},
            {"filter_operator":"or","filters":[${filter("y")},${filter("z", false)}]},${filter("w")}]}"""
        val paths = manager.parseCondition(condition(secondary))
        // The same secondary tree sits under each primary root, a and b.
        assertEquals("a(x(y(w),!z(w))),b(x(y(w),!z(w)))", shape(paths))
        assertEquals(ConditionType.PRIMARY, paths.first().conditionType)
        assertEquals(ConditionType.SECONDARY, paths.first().nextNodes.first().conditionType)
        // The secondary tree is one graph shared by both roots.
        assertSame(paths.first().nextNodes.first(), paths.last().nextNodes.first())
        // The round trip keeps the shape, including the branches that meet again at w.
        assertEquals(shape(paths), shape(roundTrip(paths)))
    }

    @Test fun chainsOfThreeOrMoreStepsReadBackInOrder() {
        // Four and steps, one not executed, give one chain four deep under each root.
        val chain = """{"filter_operator":"and","filters":[${filter("x")},${filter("y")},${filter("v", false)},${filter("w")}]}"""
        val paths = manager.parseCondition(condition(chain))
        assertEquals("a(x(y(!v(w)))),b(x(y(!v(w))))", shape(paths))
        val json = manager.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0L, paths, -1L, 90_000L, null))
        // The wait of 90_000 given to the Campaign comes out as wait_period 90.
        assertEquals(90L, json.getJSONObject("trigger_wait_time").getLong("wait_period"))
        assertEquals(shape(paths), shape(manager.parseCondition(json)))
    }

    @Test fun primaryOnlyConditionHasNoSecondaryPart() {
        val paths = manager.parseCondition(condition(null))
        assertEquals("a,b", shape(paths))
        // With no secondary nodes and -1 as the wait, the built JSON has neither
        // secondary_condition nor trigger_wait_time.
        val json = manager.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0L, paths, -1L, -1L, null))
        assertEquals(false, json.has("secondary_condition") || json.has("trigger_wait_time"))
        assertEquals("a,b", shape(manager.parseCondition(json)))
    }
}
