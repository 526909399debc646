// Stand-in for a state type of a bundled library that the app shrank (not identified more closely;
// the tree only passes it and its entry to a constructor that keeps neither).
package jobs

/** A task state and its entries. */
class TaskState {
    /** One entry of a [TaskState]. */
    class Entry
}
