package testinapp

import org.json.JSONObject

/** The attributes of a test in-app event, built up key by key ([put] or [addAttribute]) into [json]. */
class TestInAppEventAttribute {

    @JvmField
    val json = JSONObject()

    fun put(key: String, value: Any?): TestInAppEventAttribute {
        json.put(key, value ?: JSONObject.NULL)
        return this
    }

    fun addAttribute(key: String, value: Any?): TestInAppEventAttribute = put(key, value)

    /** A copy of the attributes as they are now. */
    fun build(): JSONObject = JSONObject(json.toString())

    override fun toString(): String = "TestInAppEventAttribute($json)"
}
