/*
 * Builds one of two log messages, and the constructor used decides which. The ModuleCacheManager
 * form fixes kind 0 and logs a module with a campaign id. The Properties form fixes kind 1 and
 * logs its two values under the processObjectAttribute prefix. Because the fields are typed
 * Object, invoke casts them back according to kind.
 */
package app.trigger;

import app.account.Properties;

import triggermodel.CampaignModule;

import functions.Action;

public final class CampaignPathModuleLogSupplier implements Action {
    public final Object manager;
    public final Object module;
    public final String campaignId;
    public final int kind;

    public CampaignPathModuleLogSupplier(ModuleCacheManager moduleCacheManager, CampaignModule campaignModule, String campaignId) {
        // Kind 0 must stay paired with the ModuleCacheManager cast in invoke; changing one without
        // the other throws ClassCastException.
        this.kind = 0;
        this.manager = moduleCacheManager;
        this.module = campaignModule;
        this.campaignId = campaignId;
    }

    public CampaignPathModuleLogSupplier(Properties properties, String campaignId, Object module) {
        this.kind = 1;
        this.manager = properties;
        this.campaignId = campaignId;
        this.module = module;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((ModuleCacheManager) this.manager).getClass();
                return "TriggerEvaluator_2.1.0_ModuleCacheManager getCampaignPath() : module = " + ((CampaignModule) this.module) + ", campaignId = " + this.campaignId;
            default:
                ((Properties) this.manager).getClass();
                return "Core_Properties processObjectAttribute() : Will process: " + this.campaignId + " : " + this.module;
        }
    }
}
