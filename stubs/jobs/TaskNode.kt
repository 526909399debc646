// Stand-in for a node type of a bundled library that the app shrank (not identified more closely;
// the tree only passes it to a ReferrerHandler constructor that does not keep it).
package jobs

/** A node in a list of tasks. */
interface TaskNode
