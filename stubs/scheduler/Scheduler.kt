// Stand-in for a scheduler of the bundled media library (not served in this form): only its
// callback type is named.
package scheduler

class Scheduler {
    /** Told when a scheduled requirement is met. */
    fun interface Callback {
        fun onRequirementsMet()
    }
}
