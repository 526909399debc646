/*
 * Maps kind to a fixed repository log prefix: 0 gives the single-payload fetch text and any other
 * value the multi-payload fetch text. The repository is only null-checked through getClass.
 */
package app.inapp3;

import functions.Action;

public final class RepoCampaignsLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoCampaignsLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository fetchCampaignPayload() : ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchCampaignsPayload() : ";
		}
	}
}
