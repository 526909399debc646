package testinapp

import org.json.JSONObject

/**
 * One event of a test in-app session, to be reported to the backend: its [name], its
 * [attributes] and the details of the device and screen at the time ([device]).
 */
class TestInAppEventTrackItem(
    @JvmField val name: String,
    @JvmField val attributes: TestInAppEventAttribute,
    @JvmField val device: JSONObject
) {
    constructor(name: String, device: JSONObject) : this(name, TestInAppEventAttribute(), device)

    constructor(name: String, attributes: TestInAppEventAttribute) : this(name, attributes, JSONObject())

    override fun toString(): String = "TestInAppEventTrackItem(name=$name, attributes=$attributes, device=$device)"
}
