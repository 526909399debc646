package app.attributes

import app.bootstrap.SdkConfig
import app.defaults.SdkDefaults
import app.instance.SdkCredentials
import app.model.SdkInstance
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import triggermodel.Campaign
import triggermodel.CampaignModule
import triggermodel.CampaignPath
import triggermodel.ConditionType
import triggermodel.ExecutionStatus

/** F1: a trigger condition's JSON as a graph of path nodes, and the graph back as JSON. */
@RunWith(RobolectricTestRunner::class)
class TriggerConditionTest {

    private val paths = ConditionManager(SdkInstance(SdkCredentials("F1", false), SdkConfig("F1"), SdkDefaults.create()))

    private fun node(name: String, executed: Boolean = true) =
        JSONObject().put("action_name", name).put("executed", executed)

    private fun trigger(secondary: JSONObject?): JSONObject {
        val primary = or(node("P").put("attributes", JSONObject().put("k", 1)), node("Q"))
        val json = JSONObject().put("primary_condition", JSONObject().put("included_filters", primary))
        if (secondary != null) json.put("secondary_condition", JSONObject().put("included_filters", secondary))
        return json
    }

    private fun and(vararg f: JSONObject) = JSONObject().put("filter_operator", "and").put("filters", JSONArray(f.toList()))
    private fun or(vararg f: JSONObject) = JSONObject().put("filter_operator", "or").put("filters", JSONArray(f.toList()))

    /** Each chain of the graph from its roots, as "P>A>B" texts ('!' marks "not executed"). */
    private fun chains(nodes: Set<CampaignPath>): Set<String> = nodes.flatMap { n ->
        val name = n.eventName + if (n.executionStatus == ExecutionStatus.HAS_NOT_EXECUTED) "!" else ""
        if (n.nextNodes.isEmpty()) listOf(name) else chains(n.nextNodes).map { "$name>$it" }
    }.toSet()

    @Test fun primaryRootsCarryTheSecondaryTree() {
        val roots = paths.parseCondition(trigger(or(node("A"), and(node("B", false), node("C")))))
        assertEquals(setOf("P>A", "P>B!>C", "Q>A", "Q>B!>C"), chains(roots))
        val p = roots.first()
        assertEquals(ConditionType.PRIMARY, p.conditionType)
        assertEquals(1, p.attributes!!.getInt("k"))
        assertTrue(p.nextNodes.all { it.conditionType == ConditionType.SECONDARY })
        assertTrue(p.nextNodes.first() === roots.last().nextNodes.first())
        assertEquals(setOf("P", "Q"), chains(paths.parseCondition(trigger(null))))
    }

    @Test fun graphWritesBackToTheSameCondition() {
        for (secondary in listOf(and(node("A"), node("B", false), node("C")), or(node("A"), and(node("B"), node("C"))), node("A"))) {
            val roots = paths.parseCondition(trigger(secondary))
            roots.first().nextNodes.first().hasConditionSatisfied = true
            val json = paths.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0, roots, -1, 90_000, null))
            assertEquals(90, json.getJSONObject("trigger_wait_time").getInt("wait_period"))
            assertEquals(chains(roots), chains(paths.parseCondition(json)))
            paths.resetSatisfied(roots)
            assertFalse(roots.first().nextNodes.first().hasConditionSatisfied)
        }
        val noSecondary = paths.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0, paths.parseCondition(trigger(null)), -1, 90_000, null))
        assertFalse(noSecondary.has("trigger_wait_time"))
        assertEquals(0, paths.buildTriggerJson(Campaign(CampaignModule.IN_APP, "c", 0, emptySet(), -1, 0, null)).length())
    }
}
