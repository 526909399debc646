package exceptions

/** The app's SDK configuration lacks something that a feature needs. */
class ConfigurationException(message: String) : Exception(message)
