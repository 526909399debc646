/*
 * Maps kind to a fixed repository log prefix: 0 gives the campaign-by-id text and any other value
 * the test event sync text. The repository is only null-checked through getClass.
 */
package app.inapp3;

import functions.Action;

public final class RepoSyncLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoSyncLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository getInAppCampaignById(): ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository syncTestInAppEvents(): ";
		}
	}
}
