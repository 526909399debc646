package app.session

/** The kind of device the app runs on, as sent to the backend. */
enum class DeviceType { MOBILE, TABLET, TV }
