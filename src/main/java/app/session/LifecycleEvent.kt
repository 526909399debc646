package app.session

/** A lifecycle change of a shown in-app, passed to the in-app lifecycle listeners. */
enum class LifecycleEvent { SHOWN, DISMISS }
