package app.exceptions

/** A runtime permission that the operation needs has not been granted. */
class PermissionMissingException(message: String) : Exception(message)
