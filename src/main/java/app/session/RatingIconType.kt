package app.session

/** The icons of a custom rating bar. */
enum class RatingIconType { STAR, NUMBER, EMOJI }
