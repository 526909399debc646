package integration

/** The integrations (wrapper SDKs such as the Flutter plug-in) registered per app id. */
object IntegrationManager {
    private val integrations = LinkedHashMap<String, MutableList<Any>>()

    /** Registers [integration] for [appId]; the same integration is kept once. */
    @JvmStatic
    fun addIntegrationMeta(integration: Any, appId: String) {
        synchronized(integrations) {
            val list = integrations.getOrPut(appId) { mutableListOf() }
            if (integration !in list) list.add(integration)
        }
    }

    /** The integrations registered for [appId]. */
    @JvmStatic
    fun getIntegrations(appId: String): List<Any> = synchronized(integrations) { integrations[appId]?.toList() ?: emptyList() }
}
