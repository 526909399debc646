package app.session

/** Where a native in-app's scroll view is placed in its parent. */
enum class InAppPosition { CENTER, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT }
