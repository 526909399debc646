/*
 * Supplies a campaign-handler log message picked in invoke by kind. Kinds 0 and 1 return fixed
 * texts, while every other value appends the owner's module field; that is the one branch that
 * reads owner state. Each branch dereferences the owner first, so a null owner makes invoke throw
 * NullPointerException.
 */
package app.trigger;

import functions.Action;

public final class CampaignHandlerPathLogSupplier implements Action {
    public final int kind;
    public final CampaignEvaluator owner;

    public CampaignHandlerPathLogSupplier(CampaignEvaluator campaignEvaluator, int kind) {
        this.kind = kind;
        this.owner = campaignEvaluator;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler evaluateHasNotExecutedCampaign() : evaluation completed";
            case 1:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler evaluateCampaignAndResetPathIfRequired() : path expired";
            default:
                CampaignEvaluator campaignEvaluator = owner;
                campaignEvaluator.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler evaluatePendingEventsAndCampaigns() : " + campaignEvaluator.module;
        }
    }
}
