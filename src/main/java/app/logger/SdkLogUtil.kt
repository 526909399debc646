package app.logger

import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Turns SDK models into JSON for the log data printed after a message. */
object SdkLogUtil {

    /** The JSON format of the log data. */
    val serializer: Json = Json { encodeDefaults = true }

    /** [value] as a JSON tree, written by [serializer] in the log format. */
    @JvmStatic
    fun <T> encode(serializer: SerializationStrategy<T>, value: T): JsonElement =
        SdkLogUtil.serializer.encodeToJsonElement(serializer, value)

    /** Same as [encode]. */
    @JvmStatic
    fun <T> toJson(serializer: SerializationStrategy<T>, value: T): JsonElement = encode(serializer, value)

    /** [value] as JSON text, written by [serializer]. */
    @JvmStatic
    fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String =
        SdkLogUtil.serializer.encodeToString(serializer, value)
}
