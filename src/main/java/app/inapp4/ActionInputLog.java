/*
 * Returns an action handler message chosen by id, each ending with the campaign id of the payload
 * given at construction.
 */
package app.inapp4;

import app.inapp.model.CampaignPayload;
import functions.Action;

// ActionHandler
public final class ActionInputLog implements Action {

    public final int id;
    public final ActionHandler h;
    /**
     * Read only inside invoke, so it must be non-null by then or the field access throws
     * NullPointerException.
     */
    public final CampaignPayload p;

    public ActionInputLog(ActionHandler x, CampaignPayload p, int id) {
        this.id = id;
        this.h = x;
        this.p = p;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler ratingChangeAction() : Not a RatingChangeAction, " + p.campaignId;
        case 1: return "InApp_9.3.0_ActionHandler conditionAction() : Did not find view with id, " + p.campaignId;
        default: return "InApp_9.3.0_ActionHandler userInputAction() : given view is not rating, aborting, " + p.campaignId;
    }}
}
