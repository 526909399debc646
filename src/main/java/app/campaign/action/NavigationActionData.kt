package app.campaign.action

import app.actiontype.ActionType
import app.inapp.actions.ActionData

/**
 * A navigation action of a campaign: go to [value] (a deep link or URL, or an activity of the
 * app's, as [navigationType] says) with the extra key-value pairs [kvPair].
 */
class NavigationActionData(
    @JvmField val navigationType: NavigationType,
    @JvmField val value: String,
    @JvmField val kvPair: Map<String, Any>?
) : ActionData(ActionType.NAVIGATE) {

    /** What [value] names. */
    enum class NavigationType { DEEP_LINKING, RICH_LANDING, SCREEN }

    override fun toString(): String = "NavigationActionData(navigationType=$navigationType, value=$value, kvPair=$kvPair)"
}
