/*
 * Maps kind to one of three fixed repository log prefixes: 0 gives server-error campaigns, 1 the
 * clear-and-update-cache text and any other value the upload-stats text. The repository is only
 * null-checked through getClass.
 */
package app.inapp3;

import functions.Action;

public final class RepoUploadLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoUploadLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository processServerErrorCampaigns() : ";
			case 1:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository clearDataAndUpdateCache() : ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository uploadStats() : ";
		}
	}
}
