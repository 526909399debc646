/*
 * Maps kind to a fixed repository log text: 0 gives the test in-app meta fetch text and any other
 * value the campaign meta fetch text. A null repository throws NullPointerException when invoke
 * runs.
 */
package app.inapp3;

import functions.Action;

public final class RepoMetaLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoMetaLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository getTestInAppMetaData(): Fetching Test InApp Meta Data";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository fetchInAppCampaignMeta() : Fetching in-app campaign meta";
		}
	}
}
