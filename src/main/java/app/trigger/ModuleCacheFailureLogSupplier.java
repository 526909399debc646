/*
 * Builds the notifyCampaignEvaluationFailed log line in invoke from the module, the failure status
 * and the affected campaign ids, joined through their toString forms. The set is held by
 * reference, so its contents are read when invoke runs, not at construction. The manager is only
 * dereferenced, so a null one makes invoke throw NullPointerException.
 */
package app.trigger;

import triggermodel.CampaignModule;
import triggermodel.CampaignStatus;

import java.util.Set;

import functions.Action;

public final class ModuleCacheFailureLogSupplier implements Action {
    public final CampaignStatus failureReason;
    public final ModuleCacheManager manager;
    public final CampaignModule module;
    public final Set campaignIds;

    public ModuleCacheFailureLogSupplier(ModuleCacheManager moduleCacheManager, CampaignModule campaignModule, CampaignStatus campaignStatus, Set campaignIds) {
        this.manager = moduleCacheManager;
        this.module = campaignModule;
        this.failureReason = campaignStatus;
        this.campaignIds = campaignIds;
    }

    @Override
    public final Object invoke() {
        manager.getClass();
        return "TriggerEvaluator_2.1.0_ModuleCacheManager notifyCampaignEvaluationFailed() : module = "
                + module
                + ", failureReason = "
                + failureReason
                + ", campaignIds = "
                + campaignIds;
    }
}
