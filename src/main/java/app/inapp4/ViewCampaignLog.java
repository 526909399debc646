/*
 * Returns a view handler message chosen by id, ending with the stored payload's campaign id.
 */
package app.inapp4;

import app.inapp.model.CampaignPayload;
import functions.Action;

// ViewHandler
public final class ViewCampaignLog implements Action {

    public final int id;
    public final ViewHandler h;
    public final CampaignPayload p;

    public ViewCampaignLog(ViewHandler x, CampaignPayload p, int id) {
        this.id = id;
        this.h = x;
        this.p = p;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ViewHandler buildAndShowInApp() : Building View for InApp Campaign with Id: " + p.campaignId;
        default: return "InApp_9.3.0_ViewHandler canShowInApp(): success for campaign " + p.campaignId;
    }}
}
