package model

/** The kind of value an attribute holds. */
enum class AttributeDataType {
    STRING,
    BOOLEAN,
    NUMBER,
    TIMESTAMP,
    LOCATION,
    ARRAY,
    JSON_OBJECT,
    OTHER,
}
