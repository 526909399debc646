package core

import app.model.SdkInstance

/** Carries the [sdkInstance] that a queued job works for. */
class SdkContainer(@JvmField val sdkInstance: SdkInstance)
