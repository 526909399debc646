package campaigns

import app.logs.LogMessageSupplier3

/**
 * The core's access to the optional campaigns-core module: its handler, loaded by class name on
 * first use ([instance]); null when the module is not in the app.
 */
object CampaignsCoreManager {
    @JvmField
    val instance: Lazy<Any?> = lazy { LogMessageSupplier3(2).invoke() }
}
