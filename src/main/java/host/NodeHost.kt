package host

import node.TreeNode
import owner.NodeChange

/**
 * Passes node changes on to the [Tracker] of its owner, reached through [callback]
 * (`callback.this$0.tracker`, the form of an inner callback of the owner).
 */
class NodeHost(@JvmField val callback: Callback) {

    /** Receives the node changes. */
    fun interface Tracker {
        fun onNodeChanged(node: TreeNode, change: NodeChange)
    }

    /** The owner that holds the [tracker]. */
    class Owner(@JvmField val tracker: Tracker)

    /** The callback of an [Owner]. */
    class Callback(@JvmField val `this$0`: Owner)
}
