package utils

import kotlinx.serialization.json.Json

/** The JSON settings used to encode request bodies. */
object JsonConfig {
    @JvmField
    val json: Json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
}
