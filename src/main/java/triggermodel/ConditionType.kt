package triggermodel

/**
 * Where a node of a campaign path stands: a primary node is one of the events that start the path,
 * a secondary node one of the events that must follow it.
 */
enum class ConditionType {
    PRIMARY,
    SECONDARY
}
