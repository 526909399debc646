package node

/** A node of the tree whose changes a host.NodeHost passes on; it is only handed along. */
class TreeNode
