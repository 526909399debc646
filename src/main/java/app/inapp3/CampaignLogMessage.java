/*
 * Builds one of four log strings, picked by kind, only when invoke is called, so the text is
 * assembled only if a caller runs the Action. The owner, first and second fields are untyped. Each
 * branch casts them to the types that branch expects, so a kind paired with the wrong arguments
 * fails with ClassCastException.
 */
package app.inapp3;

import app.campaign.CampaignData;

import app.evaluation.Evaluator;

import app.inapp4.TriggerEvaluator;

import app.session.TriggerReason;

import app.trigger.ModuleCacheManager;

import triggermodel.CampaignModule;

import triggermodel.CampaignStatus;

import functions.Action;

import java.util.Map;
import java.util.Set;

public final class CampaignLogMessage implements Action
{
	public final int kind;
	public final Object owner;
	public final java.lang.Object first;
	public final java.lang.Object second;

	public CampaignLogMessage(Object owner, Object first, Object second, int kind)
	{
		this.kind = kind;
		this.owner = owner;
		this.first = first;
		this.second = second;
	}

	@Override
	public final Object invoke()
	{
		// Kinds 0, 1 and 2 pick fixed branches. Any other value, negatives included, falls to the
		// default branch, which expects a TriggerEvaluator owner, a CampaignStatus and a Set.
		switch(kind)
		{
			case 0:
				((InAppFileManager) owner).getClass();
				return "InApp_9.3.0_InAppFileManager getVideo(): will try to fetch video from the url for " + "campaignId: " + (String) first + ", url: " + (String) second;
			case 1:
				((ModuleCacheManager) owner).getClass();
				return "TriggerEvaluator_2.1.0_ModuleCacheManager notifyCampaignEvaluationSuccess() : " + "module = " + (CampaignModule) first + ", " + "campaignIds = " + (Map) second;
			case 2:
				((Evaluator) owner).getClass();
				// Only the campaign id from meta and the enum name of the reason go into the text,
				// so a null first, meta or reason throws NullPointerException here.
				return "InApp_9.3.0_Evaluator getEligibleCampaignFromList() : Cannot show campaign: " + ((CampaignData) first).meta.campaignId + " reason: " + ((TriggerReason) second).name();
			default:
				((TriggerEvaluator) owner).getClass();
				return "InApp_9.3.0_TriggeredInAppHandler onCampaignEvaluationFailed() : " + (CampaignStatus) first + ", " + (Set) second;
		}
	}
}
