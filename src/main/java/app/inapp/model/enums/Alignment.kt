package app.inapp.model.enums

/** Where a view sits in its parent; INHERIT leaves it to the parent. */
enum class Alignment {
    INHERIT,
    LEFT,
    RIGHT,
    CENTER,
    TOP,
    BOTTOM
}
