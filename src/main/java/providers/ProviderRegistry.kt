package providers

/**
 * Process-wide registry of value providers. Callers read [entries] first so that the registry is
 * loaded before a provider builds its value.
 */
object ProviderRegistry {

    @JvmField
    val entries: MutableMap<String, ListProvider> = java.util.concurrent.ConcurrentHashMap()
}
