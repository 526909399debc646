package testinapp

import org.json.JSONObject

/** A recorded test in-app event as it is stored and sent: name, attributes, device details and ISO time. */
class TestInAppEntity(
    @JvmField val name: String,
    @JvmField val attributes: JSONObject,
    @JvmField val device: JSONObject,
    @JvmField val time: String
) {
    fun toJson(): JSONObject = JSONObject()
        .put("name", name)
        .put("attributes", attributes)
        .put("device", device)
        .put("time", time)

    override fun toString(): String = "TestInAppEntity(name=$name, attributes=$attributes, device=$device, time=$time)"
}
