package app.inappmodels

import app.inapp.actions.ActionData

/** A click on an in-app kept until it can be handled: the campaign and the action that was clicked. */
class InAppClickAction(
    @JvmField val campaignId: String,
    @JvmField val action: ActionData
) {
    override fun toString(): String = "InAppClickAction(campaignId=$campaignId, action=$action)"
}
