package app.session2

/** The partner SDK through which the app integrates this SDK, if any. */
enum class Integration { NONE, M_PARTICLE }
