package model

/** For an array attribute: whether one element or every element must satisfy the filter. */
enum class ArrayFilterType {
    ANY_OF,
    ALL_OF
}
