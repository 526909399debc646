/*
 * Maps kind to a fixed repository log text: 0 gives the cache-update text and any other value the
 * logout text. The repository is used only for a getClass null check.
 */
package app.inapp3;

import functions.Action;

public final class RepoCacheLogMessage implements Action
{
	public final int kind;
	public final InAppRepository repository;

	public RepoCacheLogMessage(InAppRepository repository, int kind)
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
				return "InApp_9.3.0_InAppRepository updateCache() : Updating cache";
			default:
				repository.getClass();
				return "InApp_9.3.0_InAppRepository onLogout() : ";
		}
	}
}
