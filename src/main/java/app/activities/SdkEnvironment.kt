package app.activities

/** The environment an app runs the SDK in; TEST is the debug environment. */
enum class SdkEnvironment { DEFAULT, TEST, LIVE }
