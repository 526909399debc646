package model

/** The kind of value an attribute holds. */
enum class AttributeDataType {
    STRING,
}
