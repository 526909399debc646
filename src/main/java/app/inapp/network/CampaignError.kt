package app.inapp.network

/**
 * A failed in-app fetch: the HTTP [code] (-100 when no answer came), the server's [message], and
 * whether the request itself was refused as invalid ([hasParsingException]: the answer could not
 * be read).
 */
class CampaignError(
    @JvmField val code: Int,
    @JvmField val message: String,
    @JvmField val hasParsingException: Boolean
) {
    override fun toString(): String = "CampaignError(code=$code, message='$message', hasParsingException=$hasParsingException)"
}
