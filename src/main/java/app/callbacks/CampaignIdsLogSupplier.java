/*
 * Builds one of two log messages that end with the given campaign-id map: index 0 picks the
 * state-notifier text and any other index picks the in-app text, with the map printed through
 * string concatenation.
 */
package app.callbacks;

import java.util.LinkedHashMap;

import functions.Action;

public final class CampaignIdsLogSupplier implements Action {

    public final int index;
    public final LinkedHashMap campaignIds;

    public CampaignIdsLogSupplier(Object obj, LinkedHashMap campaignIds, int index) {
        this.index = index;
        this.campaignIds = campaignIds;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return "Core_StateNotifier onUserIdentitySet() : " + this.campaignIds;
            default:
                return "InApp_9.3.0_ViewBuilder showTriggeredInApp() : campaign ids: " + this.campaignIds;
        }
    }
}
