package app.push

import app.pushdata.TokenEvent

/** Told when the SDK has a new push token. */
fun interface TokenAvailableListener {
    fun a(event: TokenEvent)
}
