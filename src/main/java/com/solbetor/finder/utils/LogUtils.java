/*
 * Wraps android.util.Log at verbose, debug, info and error levels. Any tag or message that
 * ValidationUtils.isEmpty reports as empty is replaced with the text "null".
 */
package com.solbetor.finder.utils;

import android.util.Log;

/**
 * Writes log to devices
 */
public final class LogUtils
{

	public static void logVerbose(final String callerClass, final String message)
	{
		Log.v(ValidationUtils.isEmpty(callerClass) ? "null" : callerClass, ValidationUtils.isEmpty(message) ? "null" : message);
	}

	public static void logDebug(final String callerClass, final String message)
	{
		Log.d(ValidationUtils.isEmpty(callerClass) ? "null" : callerClass, ValidationUtils.isEmpty(message) ? "null" : message);
	}

	public static void logInfo(final String callerClass, final String message)
	{
		Log.i(ValidationUtils.isEmpty(callerClass) ? "null" : callerClass, ValidationUtils.isEmpty(message) ? "null" : message);
	}

	public static void logError(final String callerClass, final String message)
	{
		Log.e(ValidationUtils.isEmpty(callerClass) ? "null" : callerClass, ValidationUtils.isEmpty(message) ? "null" : message);
	}

	/**
	 * Logs the exception message together with the exception itself.
	 *
	 * @param callerClass class that has thrown the exception
	 * @param throwable   the exception instance
	 */
	public static void logException(final String callerClass, final Throwable throwable)
	{
		// A null throwable turns into an empty message here, which logErrorWithCause then logs as
		// "null".
		LogUtils.logErrorWithCause(callerClass, throwable != null ? throwable.getMessage() : "", throwable);
	}

	/**
	 * Without a throwable a new Exception("Null Exception") is attached, so a stack trace is
	 * always written.
	 */
	public static void logErrorWithCause(final String callerClass, final String message, final Throwable throwable)
	{
		Log.e(ValidationUtils.isEmpty(callerClass) ? "null" : callerClass, ValidationUtils
				.isEmpty(message) ? "null" : message, throwable == null ? new Exception("Null Exception") : throwable);
	}
}
