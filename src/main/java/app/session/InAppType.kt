package app.session

/** How an in-app campaign is rendered. */
enum class InAppType { NATIVE, HTML }
