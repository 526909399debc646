package registry

/**
 * A registry whose entries are kept process-wide ([entries]); [reset] lets a registry drop its
 * own state before the entries are cleared.
 */
open class Registry {

    open fun reset() {}

    companion object {
        @JvmField
        val entries: MutableMap<String, Any?> = java.util.concurrent.ConcurrentHashMap()
    }
}
