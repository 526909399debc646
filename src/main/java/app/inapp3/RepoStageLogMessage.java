/*
 * Maps kind to one of three fixed repository log texts: 0 gives the priority stage failure, 1 the
 * campaign-by-id prefix and any other value the no-pending-batches upload text. A null repository
 * throws NullPointerException when invoke runs.
 */
package app.inapp3;

import functions.Action;

public final class RepoStageLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoStageLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository logPriorityStageFailure() : logging priority stage failure";
			case 1:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository getInAppCampaignById() : ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository uploadStats() : Not pending batches";
		}
	}
}
