/*
 * Returns a view handler message for the stored campaign payload. Id 0 names the campaign being
 * built, and any other id says it cannot be shown.
 */
package app.inapp4;

import app.inapp.model.CampaignPayload;
import text.LogStringFormatter;
import functions.Action;

// ViewHandler
public final class ViewBuildLog implements Action {

    public final int id;
    public final ViewHandler h;
    public final CampaignPayload p;

    public ViewBuildLog(ViewHandler x, CampaignPayload p, int id) {
        this.id = id;
        this.h = x;
        this.p = p;
    }

    @Override
    public final Object invoke() { switch (id) {
        case 0: return "InApp_9.3.0_ViewHandler buildAndShowInApp() : Building campaign, campaignId: " + p.campaignId;
        // The formatter receives the prefix builder, the campaign id and the display limit suffix,
        // and its result is returned as is.
        default: return LogStringFormatter.appendToString(new StringBuilder("InApp_9.3.0_ViewHandler addInAppToViewHierarchy() : Cannot show campaign: "), p.campaignId, " , Max nudges display limit has reached.");
    }}
}
