package e8

/** The attribute value given to a filter does not have the filter's data type. */
class InvalidInputException(message: String?) : Exception(message)
