package app.entities

/** A stored data point (table DATAPOINTS): row [id] (-1 before insert), time and event JSON. */
data class DetailEntity(val id: Long, val gtime: Long, val details: String)
