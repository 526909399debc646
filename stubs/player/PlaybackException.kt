// Stand-in for Media3's playback exception (Media3 is not on the class path).
package player

class PlaybackException(message: String?, cause: Throwable? = null) : Exception(message, cause)
