package app.serialization

import kotlinx.serialization.json.JsonBuilder

/** JSON settings by [kind]; 0, for stored session data, leaves out nulls and unknown keys. */
class JsonBuilderAction(private val kind: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        builder.explicitNulls = false
        builder.ignoreUnknownKeys = true
        if (kind != 0) builder.encodeDefaults = true
    }
}
