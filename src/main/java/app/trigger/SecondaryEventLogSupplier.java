/*
 * Builds one of three log messages from an owner, a detail and an extra, all typed Object and cast
 * in invoke according to kind. Kind 0 expects a ModuleCacheManager, a CampaignModule and a String.
 * Kind 1 expects an ActionHandler, an ActionData and a CampaignPayload. Any other kind expects a
 * DeliveryLogger, a CampaignData and a List.
 */
package app.trigger;

import java.util.List;

import triggermodel.CampaignModule;

import app.inapp.actions.ActionData;

import app.inapp.model.CampaignPayload;

import app.campaign.CampaignData;

import functions.Action;

import app.inapp4.ActionHandler;
import app.inapp4.DeliveryLogger;

public final class SecondaryEventLogSupplier implements Action {
    public final Object owner;
    public final Object detail;
    public final Object extra;
    public final int kind;

    public SecondaryEventLogSupplier(Object owner, Object detail, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ModuleCacheManager) this.owner).getClass();
                return "TriggerEvaluator_2.1.0_ModuleCacheManager getCampaignsForSecondaryEvent() : module = "
                        + ((CampaignModule) this.detail)
                        + ", event = "
                        + ((String) this.extra);
            case 1:
                ((ActionHandler) this.owner).getClass();
                // Reads campaignId from the payload, so a null extra throws NullPointerException
                // instead of printing null.
                return "InApp_9.3.0_ActionHandler navigateAction() : "
                        + ((ActionData) this.detail)
                        + ", Campaign Id: "
                        + ((CampaignPayload) this.extra).campaignId;
            default:
                ((DeliveryLogger) this.owner).getClass();
                // Reaches through meta to the campaign id, so a null detail or meta throws
                // NullPointerException.
                return "InApp_9.3.0_DeliveryLogger logHighPriorityCampaignsAvailableError() : Campaign-id: "
                        + ((CampaignData) this.detail).meta.campaignId
                        + ", reason: PRT_HIGH_PRT_CMP_AVL, higherPriorityCampaignIds: "
                        + ((List) this.extra);
        }
    }
}
