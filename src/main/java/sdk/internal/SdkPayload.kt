package sdk.internal

import app.model.SdkInstance

/**
 * attributes may be null, so users must handle its absence.
 */
class SdkPayload(@JvmField val sdkInstance: SdkInstance, @JvmField val attributes: Map<String, Any>?) {
    /** The default parameters as the headers of every call to the backend. */
    val defaultHeaders: Map<String, String>
        get() = attributes?.mapValues { it.value.toString() } ?: emptyMap()
}
