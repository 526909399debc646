package app.session

/** Whether a widget's view is shown or only keeps its space. */
enum class Visibility { VISIBLE, HIDDEN }
