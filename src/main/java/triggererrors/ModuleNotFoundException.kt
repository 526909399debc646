package triggererrors

/** Thrown when a module's trigger cache is asked for before the module was registered. */
class ModuleNotFoundException(message: String? = null) : Exception(message)
