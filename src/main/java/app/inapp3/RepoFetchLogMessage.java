/*
 * Maps kind to one of three fixed repository log texts: 0 gives the payload parsing error, 1 the
 * sync-and-reset prefix and any other value the campaign payload fetch text. The repository is
 * only null-checked through getClass.
 */
package app.inapp3;

import functions.Action;

public final class RepoFetchLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoFetchLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository processServerErrorCampaigns(): couldn't log payload parsing " + "error";
			case 1:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository syncAndResetData() : ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchCampaignsPayload() : Fetching in-app campaign payloads.";
		}
	}
}
