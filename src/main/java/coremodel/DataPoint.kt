package coremodel

import org.json.JSONObject

/**
 * An event as the trigger evaluator passes it on: its (enriched) name and attributes. Two events
 * are equal when their names and attribute texts are.
 */
class DataPoint(@JvmField val name: String, @JvmField val attributes: JSONObject) {

    override fun equals(other: Any?): Boolean =
        other is DataPoint && other.name == name && other.attributes.toString() == attributes.toString()

    override fun hashCode(): Int = 31 * name.hashCode() + attributes.toString().hashCode()

    override fun toString(): String = "DataPoint(name='$name', attributes=$attributes)"
}
