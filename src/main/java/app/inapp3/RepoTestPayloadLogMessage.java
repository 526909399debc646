/*
 * Maps kind to one of three fixed repository log texts: 0 gives the test payload fetch, 1 the
 * failed meta call and any other value the failed-campaigns prefix. A null repository throws
 * NullPointerException when invoke runs.
 */
package app.inapp3;

import functions.Action;

public final class RepoTestPayloadLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoTestPayloadLogMessage(InAppRepository repository, int kind)
	{
		this.kind = kind;
		this.repository = repository;
	}

	@Override
	public final Object invoke()
	{
		switch(kind)
		{
			case 0:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchTestCampaignPayload() : Fetching in-app test campaign " + "payload.";
			case 1:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchInAppCampaignMeta() : Meta API Failed.";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository processFailedCampaigns() : ";
		}
	}
}
