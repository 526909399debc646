package app.session

/** How a native in-app container lays out its children. */
enum class ContainerLayout { ROW, COLUMN }
