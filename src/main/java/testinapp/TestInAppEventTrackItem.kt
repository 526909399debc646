package testinapp

/**
 * One event of a test in-app session, to be reported to the backend: its [name], its
 * [attributes] and the state the app was in at the time ([device]: the screen and the in-app
 * contexts).
 */
class TestInAppEventTrackItem(
    @JvmField val name: String,
    @JvmField val attributes: TestInAppEventAttribute,
    @JvmField val device: TestInAppEntity.CurrentState
) {
    constructor(name: String, device: TestInAppEntity.CurrentState) : this(name, TestInAppEventAttribute(), device)

    constructor(name: String, attributes: TestInAppEventAttribute) : this(name, attributes, TestInAppEntity.CurrentState("", emptySet()))

    override fun toString(): String = "TestInAppEventTrackItem(name=$name, attributes=$attributes, device=$device)"
}
