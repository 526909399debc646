package triggermodel

/** What started an evaluation: a tracked event, or the job scheduled after the wait time. */
enum class TriggerPoint {
    EVENT_PERFORMED,
    SCHEDULED_JOB
}
