package app.core.model

/** What a call to the backend gave: a [ResultSuccess] or a [ResultFailure]. */
sealed interface CallResult
