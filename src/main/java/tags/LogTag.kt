package tags

/** The tag that a push module's log lines carry: the module's tag joined with the instance's. */
class LogTag(@JvmField val value: String) {
    override fun toString(): String = value
}
