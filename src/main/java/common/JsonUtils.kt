package common

/**
 * A merged helper whose instances are told apart by [kind]; callers hold one instance as a lock
 * object.
 */
class JsonUtils(@JvmField val kind: Int)
