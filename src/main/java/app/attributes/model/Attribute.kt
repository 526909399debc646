package app.attributes.model

/** A user attribute as the app sets it: its name and value. */
data class Attribute(val name: String, val value: Any)
