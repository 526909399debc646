package app.session

/** The side of the in-app on which the close button sits. */
enum class CloseBtnGravity { LEFT, RIGHT }
