// Stand-in for a scheduler of the bundled media library (not served in this form): only its
// callback and job types are named.
package scheduler

class Scheduler {
    /** Told when a scheduled requirement is met. */
    fun interface Callback {
        fun onRequirementsMet()
    }

    /** A unit of scheduled work. */
    fun interface Job {
        fun execute()
    }
}
