package owner

/** A change of a node.TreeNode, handed along with it by a host.NodeHost. */
class NodeChange
