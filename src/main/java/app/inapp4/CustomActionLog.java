/*
 * Returns a message saying an action had the wrong kind, ending with the campaign id from the
 * stored payload.
 */
package app.inapp4;

import app.inapp.model.CampaignPayload;
import functions.Action;

// ActionHandler
public final class CustomActionLog implements Action {

    public final int id;
    public final ActionHandler h;
    public final CampaignPayload p;

    public CustomActionLog(ActionHandler x, CampaignPayload p, int id) {
        this.id = id;
        this.h = x;
        this.p = p;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ActionHandler customAction() : Not a custom Action, " + p.campaignId;
        default: return "InApp_9.3.0_ActionHandler navigateToNotificationSettingsAction() : Not a NavigateToSettingsAction, " + p.campaignId;
    }}
}
