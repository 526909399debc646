/*
 * Closes a captured input stream when close is called. The Context argument is not used. A failure
 * while closing is caught and logged through the manager's SDK logger, so it never reaches the
 * caller.
 */
package app.inapp3;

import android.content.Context;

import observers.AppForegroundTask;

import app.logger.Logger2;

import app.logs.LogMessageSupplier5;

import java.io.InputStream;

public final class StreamCloser implements AppForegroundTask
{
	public final InputStream stream;
	public final InAppFileManager manager;

	public StreamCloser(InputStream stream, InAppFileManager manager)
	{
		this.stream = stream;
		this.manager = manager;
	}

	@Override
	public final void close(Context context)
	{
		InputStream stream = this.stream;

		try
		{
			stream.close();
		}
		catch(Throwable e)
		{
			InAppFileManager manager = this.manager;
			// Any Throwable from close is passed to the logger together with a LogMessageSupplier5
			// built from the manager and 24, and is not rethrown.
			Logger2.log(manager.sdkInstance.logger, 1, e, null, new LogMessageSupplier5(manager, 24), 4);
		}
	}
}
