/*
 * Maps kind to a fixed repository log text: 0 reports a null campaign entity and any other value
 * gives the upload-stats prefix. A null repository throws NullPointerException when invoke runs.
 */
package app.inapp3;

import functions.Action;

public final class RepoCampaignNullLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoCampaignNullLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository getInAppCampaignById(): campaign entity is " + "null";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository uploadStats() : ";
		}
	}
}
