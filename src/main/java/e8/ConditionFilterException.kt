package e8

/** A filter of a trigger condition is incomplete or its values cannot be read. */
class ConditionFilterException(message: String?) : Exception(message)
