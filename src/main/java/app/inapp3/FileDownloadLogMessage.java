/*
 * Turns a download result, file name and URL into one log line when invoke runs. The manager adds
 * nothing to the text and is only null-checked through getClass.
 */
package app.inapp3;

import functions.Action;

public final class FileDownloadLogMessage implements Action
{
	public final InAppFileManager manager;
	public final boolean success;
	public final String file;
	public final String url;

	public FileDownloadLogMessage(InAppFileManager manager, boolean success, String file, String url)
	{
		this.manager = manager;
		this.success = success;
		this.file = file;
		this.url = url;
	}

	@Override
	public final Object invoke()
	{
		manager.getClass();
		return "InApp_9.3.0_InAppFileManager downloadAndSaveFiles() : isDownloadSuccess: ," + success + "  file: " + file + ", fileUrl: " + url;
	}
}
