package app.session

/** The kind of a node: containers and widgets of a native in-app, primary nodes of a campaign path. */
enum class NodeType { CONTAINER, WIDGET, PRIMARY, SECONDARY }
