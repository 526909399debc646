/*
 * Holds one of five payload layouts in two untyped slots, chosen by the constructor and recorded
 * in kind. Each method casts the slots to the layout it expects, so calling a method on an
 * instance of another kind fails at the cast. With kind 3, the two L_2 overrides work with the
 * WorkDatabase_Impl in first and the M_2 in second. With kind 1, the other methods convert between
 * trigger-condition JSON and a graph of CampaignPath nodes: parseCondition and parseFilter build
 * the graph, mergePathNodes chains steps by grafting roots onto leaves, and buildTriggerJson and
 * eventNodeToJson turn it back into JSON. Graph methods change the nextNodes of the nodes passed
 * in rather than copying them.
 */
package app.attributes

import G1.j_2
import G1.l_2
import android.database.Cursor
import androidx.work.impl.WorkDatabase_Impl
import app.compat.bridge.ReferrerHandler as ConditionEvaluator
import java.util.Stack
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import p2.E_2
import p2.K_2
import p2.L_2
import p2.M_2
import app.model.SdkInstance
import triggermodel.Campaign
import triggermodel.CampaignPath
import triggermodel.ConditionType
import triggermodel.ExecutionStatus

class ConditionManager : L_2 {
    // Tells which constructor built this instance and so what first and second hold.
    @JvmField
    val kind: Int

    /**
     * Payload slot whose type depends on kind: the request for 0, the SdkInstance for 1, the
     * attribute name for 2, the WorkDatabase_Impl for 3, and null for 4.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second payload slot: the response (which may be null) for 0, a ConditionEvaluator built from
     * the same SdkInstance for 1, the attribute value for 2, an M_2 wrapping the database for 3,
     * and null for 4.
     */
    @JvmField
    var second: Any? = null

    constructor() {
        // Kind 4 leaves both slots null, so every method that casts a slot fails on this instance
        // and toString falls back to the default.
        kind = 4
    }

    constructor(request: Request, response: Response?) {
        kind = 0
        first = request
        second = response
    }

    constructor(attrName: String, attrValue: String) {
        kind = 2
        first = attrName
        second = attrValue
    }

    constructor(database: WorkDatabase_Impl) {
        kind = 3
        first = database
        // Both slots are filled here because a reads second as M_2 while b reads first as j_2.
        second = M_2(database)
        E_2(database, 1)
    }

    constructor(sdkInstance: SdkInstance) {
        kind = 1
        first = sdkInstance
        second = ConditionEvaluator(sdkInstance)
    }

    /**
     * The finally block makes j run whether or not f throws, while n is reached only when f
     * returns normally.
     */
    override fun a(tag: K_2) {
        val database = first as j_2
        database.b()
        database.c()
        try {
            (second as M_2).f(tag)
            database.n()
        } finally {
            database.j()
        }
    }

    override fun b(workSpecId: String): ArrayList<String> {
        // Binds workSpecId to the single placeholder. DISTINCT means a tag stored twice for the
        // same work spec comes back once, and an unknown id gives an empty list.
        val query = l_2.p(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?")
        query.g(1, workSpecId)
        val database = first as j_2
        database.b()
        val cursor: Cursor = database.k(query, null)
        try {
            // The list is sized from the row count up front, and rows are read from column 0 in
            // cursor order.
            val list = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0))
            }
            return list
        } finally {
            // The cursor and query are released in finally, so an exception while reading rows
            // still frees them.
            cursor.close()
            query.s()
        }
    }

    /**
     * Grafts every root of pathNodes2 onto every leaf reachable from pathNodes1, so the second set
     * becomes the step that follows the first. For example, with pathNodes1 = {A -> B} and
     * pathNodes2 = {C, D}, B gains next nodes C and D and the returned set is still {A}. The
     * result is pathNodes1 itself with its leaves changed; the nodes of pathNodes2 are shared by
     * reference among all those leaves, not copied.
     */
    fun mergePathNodes(
        pathNodes1: Set<CampaignPath>,
        pathNodes2: Set<CampaignPath>,
    ): Set<CampaignPath> {
        val sdkInstance = first as SdkInstance
        sdkInstance.logger.log { "mergePathNodes() : merging path nodes" }
        // An empty second set leaves the first untouched, and an empty first set returns the
        // second, so neither side is lost.
        if (pathNodes2.isEmpty()) {
            sdkInstance.logger.log { "mergePathNodes() : second set is empty, nothing to merge" }
            return pathNodes1
        }
        if (pathNodes1.isEmpty()) {
            sdkInstance.logger.log { "mergePathNodes() : first set is empty, returning second set" }
            return pathNodes2
        } else
            sdkInstance.logger.log { "mergePathNodes() : pathNodes1: $pathNodes1" }
        val pathStack: Stack<CampaignPath> = Stack()
        pathStack.addAll(pathNodes1)

        /*
         * find the leaf nodes and add them to the list
         */
        val leafNodes = mutableSetOf<CampaignPath>()
        // Depth-first walk; a node reached through several parents is collected once because
        // leafNodes is a set.
        while (pathStack.isNotEmpty()) {
            val node = pathStack.pop()

            if (node.nextNodes.isEmpty()) {
                leafNodes.add(node)
            } else {
                pathStack.addAll(node.nextNodes)
            }
        }

        sdkInstance.logger.log { "mergePathNodes() : leaf nodes: $leafNodes" }

        leafNodes.forEach { leafNode ->
            pathNodes2.forEach { rootNoe2Child ->
                leafNode.nextNodes.add(rootNoe2Child)
            }
        }

        return pathNodes1
    }

    /**
     * Primary filters become independent roots. Only their filters array is read, so the primary
     * filter_operator plays no part. A missing action_name, executed or filters key raises
     * JSONException, while attributes and has_condition_satisfied are optional.
     */
    @Throws(JSONException::class)
    fun parseCondition(condition: JSONObject): Set<CampaignPath> {
        val sdkInstance = first as SdkInstance
        sdkInstance.logger.log { "parseCondition() : condition: $condition" }
        val includedFiltersArray = condition.getJSONObject("primary_condition")
            .getJSONObject(
                "included_filters"
            )
        sdkInstance.logger.log { "parseCondition() : included filters: $includedFiltersArray" }
        val filtersArray = includedFiltersArray.getJSONArray("filters")
        val pathNodes = LinkedHashSet<CampaignPath>()

        for (curBranch in 0 until filtersArray.length()) {
            val leaf = filtersArray.getJSONObject(curBranch)
            val eventName = leaf.getString("action_name")
            val actionContext = leaf.optJSONObject("attributes")
            val executed = leaf.getBoolean("executed")
            val executionStatus = when (executed) {
                true -> ExecutionStatus.HAS_EXECUTED
                false -> ExecutionStatus.HAS_NOT_EXECUTED
            }

            pathNodes.add(
                CampaignPath(
                    eventName = eventName,
                    attributes = actionContext,
                    executionStatus = executionStatus,
                    conditionType = ConditionType.PRIMARY,
                    hasConditionSatisfied = leaf.optBoolean("has_condition_satisfied", false),
                    nextNodes = LinkedHashSet()
                )
            )
        }

        // With no secondary condition, the roots have no children and the campaign is a single
        // step.
        if (!condition.has("secondary_condition")) {
            sdkInstance.logger.log { "parseCondition() : no secondary condition" }
            return pathNodes
        }

        val secondaryConditionFilterNode =
            condition.getJSONObject("secondary_condition").getJSONObject("included_filters")
        val triggerNodes = this.parseFilter(secondaryConditionFilterNode)

        // Every primary root is a leaf here, so each of them ends up with the same secondary roots
        // as children; buildTriggerJson relies on this when it reads only the first root.
        return this.mergePathNodes(pathNodes, triggerNodes)
    }

    /**
     * Recursively turns a filter tree into path roots. An object without filter_operator is one
     * SECONDARY leaf. With operator or, the roots of all branches are joined into one set; with
     * any other operator, branches are chained in order, each later branch grafted onto the leaves
     * built so far. For example, and[A, or[B, C]] yields {A} with A -> {B, C}, and or[A, B] yields
     * {A, B}. An empty filters array yields an empty set.
     */
    @Throws(JSONException::class)
    fun parseFilter(filter: JSONObject): Set<CampaignPath> {
        val sdkInstance = first as SdkInstance
        sdkInstance.logger.log { "parseFilter() : filter: $filter" }
        var returnValue: MutableSet<CampaignPath> = LinkedHashSet()

        if (!filter.has("filter_operator")) {
            sdkInstance.logger.log { "parseFilter() : no filter operator, building leaf node" }

            val eventName = filter.getString("action_name")
            val actionContext = filter.optJSONObject("attributes")
            val executed = filter.getBoolean("executed")
            val executionStatus = when (executed) {
                true -> ExecutionStatus.HAS_EXECUTED
                false -> ExecutionStatus.HAS_NOT_EXECUTED
            }

            val leafNode = CampaignPath(
                eventName = eventName,
                attributes = actionContext,
                executionStatus = executionStatus,
                conditionType = ConditionType.SECONDARY,
                hasConditionSatisfied = filter.optBoolean("has_condition_satisfied", false),
                nextNodes = LinkedHashSet()
            )
            return setOf(leafNode)
        }

        val type = filter.getString("filter_operator")
        val branches = filter.getJSONArray("filters")

        sdkInstance.logger.log { "parseFilter() : operator: $type, branches: $branches" }

        for (curBranch in 0 until branches.length()) {
            val branch = branches.getJSONObject(curBranch)
            val nodes = parseFilter(branch)

            if (type == "or") {
                returnValue.addAll(nodes)
            } else {
                // The first branch seeds the chain, and a branch that yields nothing leaves the
                // set empty so the next branch seeds it instead. Later branches go through
                // mergePathNodes, whose result is copied into a new mutable set.
                returnValue = if (returnValue.size == 0) {
                    returnValue.addAll(nodes)
                    returnValue
                } else {
                    mergePathNodes(returnValue, nodes).toMutableSet()
                }
            }
        }

        sdkInstance.logger.log { "parseFilter() : parsed nodes: $returnValue" }

        return returnValue
    }

    /**
     * Inverse of parseCondition. Each root becomes a flat entry in an or-joined primary condition,
     * with its children dropped by nodeToJson. The secondary condition and wait time are added
     * only when the first root has children, and only that root's subtree is serialised. An empty
     * campaign gives an empty object.
     */
    @Throws(JSONException::class)
    fun buildTriggerJson(campaign: Campaign): JSONObject {
        val sdkInstance = first as SdkInstance
        sdkInstance.logger.log { "buildTriggerJson() : paths: ${campaign.triggerPaths}" }
        if (campaign.triggerPaths.isEmpty()) {
            sdkInstance.logger.log { "buildTriggerJson() : no paths, returning empty json" }
            return JSONObject()
        }
        val returnValue = JSONObject()
        val includedFilters = JSONObject()

        sdkInstance.logger.log { "buildTriggerJson() : building primary condition" }
        val firstFilterNodeArray = JSONArray()
        for (node in campaign.triggerPaths) {
            val firstFilterNode = this.nodeToJson(node)
            firstFilterNodeArray.put(firstFilterNode)
        }

        sdkInstance.logger.log { "buildTriggerJson() : primary filters: $firstFilterNodeArray" }

        val includedFiltersJson =
            JSONObject().put(
                "filter_operator",
                "or"
            )
                .put(
                    "filters",
                    firstFilterNodeArray
                )
        returnValue.put(
            "primary_condition",
            includedFilters.put("included_filters", includedFiltersJson)
        )
        sdkInstance.logger.log { "buildTriggerJson() : primary condition: $returnValue" }

        if (campaign.triggerPaths.first().nextNodes.isEmpty()) {
            sdkInstance.logger.log { "buildTriggerJson() : trigger json: $returnValue" }
            return returnValue
        }

        sdkInstance.logger.log { "buildTriggerJson() : building secondary condition" }
        // waitPeriod is divided by 1000 and labelled seconds, so 90000 is written as 90.
        val timeFrameJson =
            JSONObject().put("wait_period", campaign.waitPeriod / 1000)
                .put("unit", "seconds")
        returnValue.put("trigger_wait_time", timeFrameJson)
        val secondaryConditionJson =
            JSONObject()

        val secondaryFilterNodes =
            campaign.triggerPaths.first().nextNodes
        sdkInstance.logger.log { "buildTriggerJson() : building secondary filters" }
        // The secondary condition always ends up under a filter_operator. A single child tree that
        // is already an operator object is used as it is, a lone plain node is wrapped in a
        // one-element or, and several children are listed under or.
        val secondaryFilterNodeArray = if (secondaryFilterNodes.size == 1) {
            sdkInstance.logger.log { "buildTriggerJson() : single secondary node" }
            val node =
                this.eventNodeToJson(
                    secondaryFilterNodes.first()
                )
            if (node.has("filter_operator")) {
                node
            } else {
                val orWrapper = JSONObject()
                    .put("filter_operator", "or")
                    .put("filters", JSONArray(setOf(node)))
                orWrapper
            }
        } else {
            val primaryFilterNodeArray = JSONArray()
            for (node in secondaryFilterNodes) {
                val primaryFilterNode = this.eventNodeToJson(node)
                primaryFilterNodeArray.put(primaryFilterNode)
            }
            sdkInstance.logger.log { "buildTriggerJson() : secondary filters: $primaryFilterNodeArray" }
            val orWrapper = JSONObject()
                .put("filter_operator", "or")
                .put("filters", primaryFilterNodeArray)
            orWrapper
        }

        returnValue.put(
            "secondary_condition",
            secondaryConditionJson.put("included_filters", secondaryFilterNodeArray)
        )

        sdkInstance.logger.log { "buildTriggerJson() : trigger json: $returnValue" }
        return returnValue
    }

    /**
     * Writes only the node's own fields and leaves out nextNodes, so callers that need children
     * use eventNodeToJson.
     */
    @Throws(JSONException::class)
    fun nodeToJson(node: CampaignPath): JSONObject {
        (first as SdkInstance).logger.log { "nodeToJson() : converting node" }
        val returnValues =
            JSONObject().put("action_name", node.eventName)
                .put("attributes", node.attributes)
                .put("executed", node.executionStatus == ExecutionStatus.HAS_EXECUTED)
                .put(
                    "has_condition_satisfied",
                    node.hasConditionSatisfied
                )
        return returnValues
    }

    /**
     * Recursively turns a node and its descendants into JSON. A leaf is written flat. A node with
     * several children becomes and[node, or[children]]. A node with one child becomes and[node,
     * child], and a straight chain is flattened: for A -> B -> C, the call for B returns and[B,
     * C], and A is put in front to give and[A, B, C]. Each and object carries filter_type
     * nested_filters.
     */
    @Throws(JSONException::class)
    fun eventNodeToJson(eventNode: CampaignPath): JSONObject {
        val sdkInstance = first as SdkInstance
        sdkInstance.logger.log { "eventNodeToJson() : converting event node" }
        val eventNodeChildren = eventNode.nextNodes
        if (eventNodeChildren.isEmpty()) {
            sdkInstance.logger.log { "eventNodeToJson() : node has no children" }
            return this.nodeToJson(eventNode)
        }
        val orJsonArray = mutableSetOf<JSONObject>()
        for (curChildNode in eventNodeChildren) {
            sdkInstance.logger.log { "eventNodeToJson() : converting child node" }
            orJsonArray.add(this.eventNodeToJson(curChildNode))
        }
        val nodeJson = this.nodeToJson(eventNode)
        if (orJsonArray.size == 1) {
            sdkInstance.logger.log { "eventNodeToJson() : single child" }
            val linearChild = orJsonArray.first()
            // A non-leaf call always returns an and object, so a child with an operator is a chain
            // to extend rather than an or.
            if (linearChild.has("filter_operator")) {
                sdkInstance.logger.log { "eventNodeToJson() : appending node to child filters" }
                // The node goes first, so the chain reads back in the same order (A, then B, C).
                val chain = linearChild.getJSONArray("filters")
                linearChild.put("filters", JSONArray().put(nodeJson).apply { for (i in 0 until chain.length()) put(chain.get(i)) })
                return linearChild
            } else {
                sdkInstance.logger.log { "eventNodeToJson() : wrapping node and child in and filter" }
                val json =
                    JSONObject().put("filter_operator", "and")
                        .put("filter_type", "nested_filters")
                        .put("filters", JSONArray(listOf(nodeJson, linearChild)))
                return json
            }
        } else {
            sdkInstance.logger.log { "eventNodeToJson() : multiple children" }
            val or = JSONObject().put("filter_operator", "or").put("filter_type", "nested_filters")
                .put("filters", JSONArray(orJsonArray))
            val json =
                JSONObject().put("filter_operator", "and").put("filter_type", "nested_filters")
                    .put("filters", JSONArray(listOf(nodeJson, or)))

            return json
        }
    }

    /**
     * Clears hasConditionSatisfied on every node reachable from the given roots; a node shared by
     * several parents is pushed and cleared once per parent.
     */
    fun resetSatisfied(pathNodes: Set<CampaignPath>) {
        (first as SdkInstance).logger.log { "resetSatisfied() : resetting condition state" }
        val nodeStack: Stack<CampaignPath> = Stack()
        nodeStack.addAll(pathNodes)

        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()
            node.hasConditionSatisfied = false
            nodeStack.addAll(node.nextNodes)
        }
    }

    /** Kind 1: the instance whose logger this path manager uses. */
    val sdkInstance: SdkInstance get() = first as SdkInstance

    /** Kind 1: the evaluator that matches events against the path nodes. */
    val conditionEvaluator: ConditionEvaluator get() = second as ConditionEvaluator

    /**
     * Only kind 2 has custom text, showing the attribute name and value; every other kind uses the
     * default.
     */
    override fun toString(): String {
        return when (kind) {
            2 -> "DeviceAttribute(name='${first as String?}', value='${second as String?}')"
            else -> super.toString()
        }
    }
}
