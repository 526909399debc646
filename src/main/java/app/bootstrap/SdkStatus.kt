package app.bootstrap

/** Whether this is the device's first app open with the SDK (NEW) or a later one (RETURNING). */
enum class SdkStatus { NEW, RETURNING }
