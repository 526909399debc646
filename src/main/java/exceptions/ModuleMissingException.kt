package exceptions

/** An optional module that the payload needs is not part of the app. */
class ModuleMissingException(message: String) : Exception(message)
