package triggermodel

/** Whether a node asks for its event to happen, or for it not to happen within the wait time. */
enum class ExecutionStatus {
    HAS_EXECUTED,
    HAS_NOT_EXECUTED
}
