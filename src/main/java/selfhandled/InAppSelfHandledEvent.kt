package selfhandled

import app.session2.AccountMeta
import plugin.base.event.PluginEvent

/**
 * The plug-in event that hands a self-handled in-app campaign to the Dart side: the account it
 * belongs to and the campaign's data ([payload]; null when no campaign is available).
 */
class InAppSelfHandledEvent(@JvmField val accountMeta: AccountMeta, @JvmField val payload: Any?) : PluginEvent() {
    override fun toString(): String = "InAppSelfHandledEvent(accountMeta=$accountMeta, payload=$payload)"
}
