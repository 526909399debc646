/*
 * Maps kind to a fixed repository log prefix: 0 gives the test meta-data text and any other value
 * the error-processing text. A null repository throws NullPointerException when invoke runs.
 */
package app.inapp3;

import functions.Action;

public final class RepoErrorLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoErrorLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository getTestInAppMetaData(): ";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository processError() : ";
		}
	}
}
