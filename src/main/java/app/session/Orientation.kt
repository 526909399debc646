package app.session

/** The orientation of a native in-app container. */
enum class Orientation { VERTICAL, HORIZONTAL }
