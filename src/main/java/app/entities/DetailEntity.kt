package app.entities

/** A stored data point (table DATAPOINTS): row [id] (-1 before insert), time and event JSON. */
data class DetailEntity(val id: Long, val gtime: Long, val details: String) {
    /** The fields of the event JSON by name, as the logs show them; empty when it is not JSON. */
    val attributes: Map<String, Any?>
        get() = runCatching {
            val json = org.json.JSONObject(details)
            json.keys().asSequence().associateWith { json.opt(it) }
        }.getOrDefault(emptyMap())
}
