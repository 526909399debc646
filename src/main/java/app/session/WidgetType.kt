package app.session

/** The kind of a native in-app widget. */
enum class WidgetType { TEXT, IMAGE, BUTTON, RATING, CLOSE_BUTTON, FEEDBACK_TEXT, VIDEO }
