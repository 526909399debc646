/*
 * Builds the addCampaignToPendingCampaigns log line in invoke from the module, the campaign id and
 * the trigger point. Each is concatenated through toString, so a null prints as null. The manager
 * is only dereferenced, so a null manager makes invoke throw NullPointerException.
 */
package app.trigger;

import triggermodel.CampaignModule;
import triggermodel.TriggerPoint;

import functions.Action;

public final class PendingCampaignLogSupplier implements Action {
    public final ModuleCacheManager manager;
    public final CampaignModule module;
    public final String campaignId;
    public final TriggerPoint triggerPoint;

    public PendingCampaignLogSupplier(ModuleCacheManager moduleCacheManager, CampaignModule campaignModule, String campaignId, TriggerPoint triggerPoint) {
        this.manager = moduleCacheManager;
        this.module = campaignModule;
        this.campaignId = campaignId;
        this.triggerPoint = triggerPoint;
    }

    @Override
    public final Object invoke() {
        manager.getClass();
        return "TriggerEvaluator_2.1.0_ModuleCacheManager addCampaignToPendingCampaigns() : module = "
                + module
                + ", campaignId = "
                + campaignId
                + ", triggerPoint = "
                + triggerPoint;
    }
}
