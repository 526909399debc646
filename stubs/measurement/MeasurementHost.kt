// Stand-in for the shrunk service-host interface of the app's bundled Play services measurement
// library (obfuscated, and served from no registry that this build uses). Called members only.
package measurement

import callbacks.HostCallback
import webhost.BridgeHost

/** What a measurement component reads from its host: config, sink, bridge host and callback. */
interface MeasurementHost {
    fun getConfig(): MeasurementConfig

    fun getAnalyticsSink(): AnalyticsSink

    fun getBridgeHost(): BridgeHost

    fun getHostCallback(): HostCallback
}
