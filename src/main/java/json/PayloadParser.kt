package json

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Reads the plug-in's JSON payloads into their models; keys a model does not know are skipped. */
object PayloadParser {
    private val json = Json { ignoreUnknownKeys = true }

    @JvmStatic
    fun <T> decode(deserializer: DeserializationStrategy<T>, payload: JsonElement): T =
        json.decodeFromJsonElement(deserializer, payload)
}
