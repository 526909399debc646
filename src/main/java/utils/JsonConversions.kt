package utils

import json.toJsonElement
import kotlinx.serialization.json.JsonElement

/** This value as a JSON element (see [toJsonElement]). */
fun Any.toJson(): JsonElement = toJsonElement()

/** This value, or JSON null, as a JSON element (see [toJsonElement]). */
fun Any?.toJsonNullable(): JsonElement = toJsonElement()
