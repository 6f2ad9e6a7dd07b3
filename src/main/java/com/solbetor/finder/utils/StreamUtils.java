/*
 * Closes streams while swallowing close failures, so cleanup code needs no try block of its own.
 */
package com.solbetor.finder.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils
{
	public static void closeQuietly(OutputStream stream)
	{
		// A null stream is ignored.
		if(stream == null)
		{
			return;
		}

		try
		{
			stream.close();
		}
		catch(final NullPointerException|IOException ex)
		{
			// Output stream failures are logged with an empty tag, while input stream failures
			// only print a stack trace.
			Log.e("", ex.getMessage(), ex);
		}
	}

	public static void closeQuietly(InputStream stream)
	{
		if(stream == null)
		{
			return;
		}

		try
		{
			stream.close();
		}
		catch(final NullPointerException npe)
		{
			npe.printStackTrace();
		}
		catch(final IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
}
