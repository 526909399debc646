/*
 * Supplies one of three fixed campaign-handler log messages, picked in invoke by the kind code set
 * at construction. Kinds 0 and 1 have their own texts, and every other value, negatives included,
 * gets the onEventPerformed prefix. The owner is only dereferenced and never read, so a null owner
 * makes invoke throw NullPointerException.
 */
package app.trigger;

import functions.Action;

public final class CampaignHandlerLogSupplier implements Action {
    public final CampaignEvaluator owner;

    public CampaignHandlerLogSupplier(CampaignEvaluator campaignEvaluator, int kind) {
        this.kind = kind;
        this.owner = campaignEvaluator;
    }

    public final int kind;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler evaluateHasNotExecutedCampaign() : evaluation success";
            case 1:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler evaluateCampaignAndResetPathIfRequired() : campaign expired";
            default:
                owner.getClass();
                return "TriggerEvaluator_2.1.0_CampaignHandler onEventPerformed() : ";
        }
    }
}
