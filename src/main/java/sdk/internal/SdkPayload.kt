package sdk.internal

import app.model.SdkInstance

/**
 * attributes may be null, so users must handle its absence.
 */
class SdkPayload(@JvmField val sdkInstance: SdkInstance, @JvmField val attributes: Map<String, Any>?)
