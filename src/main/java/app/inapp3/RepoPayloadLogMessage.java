/*
 * Maps kind to a fixed repository log text: 0 gives the server-error campaigns prefix and any
 * other value the single campaign payload fetch text. The repository is only null-checked through
 * getClass.
 */
package app.inapp3;

import functions.Action;

public final class RepoPayloadLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoPayloadLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository processServerErrorCampaigns(): ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchCampaignPayload() : Fetching in-app campaign payload.";
		}
	}
}
