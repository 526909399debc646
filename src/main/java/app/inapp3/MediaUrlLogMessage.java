package app.inapp3;

import functions.Action;

/**
 * Returns one of two fixed log texts for the manager's media fetches: kind 0 gives the video text
 * and any other kind the image text.
 */
public final class MediaUrlLogMessage implements Action
{
	public final int kind;
	public final InAppFileManager manager;

	public MediaUrlLogMessage(InAppFileManager manager, int kind)
	{
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final Object invoke()
	{
		switch(kind)
		{
			case 0:
				manager.getClass();
				return "InApp_9.3.0_InAppFileManager  getVideoFromUrl() : ";
			default:
				manager.getClass();
				return "InApp_9.3.0_InAppFileManager  getImageFromUrl() : ";
		}
	}
}
