/*
 * Returns a message rejecting an action, ending with the campaign id of the stored payload. Id 0
 * is the condition case, and any other value is the notification permission case.
 */
package app.inapp4;

import app.inapp.model.CampaignPayload;
import functions.Action;

// ActionHandler
public final class ConditionInvalidLog implements Action {

    public final int id;
    public final ActionHandler h;
    public final CampaignPayload p;

    public ConditionInvalidLog(ActionHandler x, CampaignPayload p, int id) {
        this.id = id;
        this.h = x;
        this.p = p;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler conditionAction() : Not a valid condition action, " + p.campaignId;
        default: return "InApp_9.3.0_ActionHandler requestNotificationPermissionAction() : Not a RequestNotificationAction, " + p.campaignId;
    }}
}
