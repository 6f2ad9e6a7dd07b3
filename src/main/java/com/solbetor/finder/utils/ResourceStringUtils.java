/*
 * Resolves a string resource through the application singleton's context, so callers need no
 * Context.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.application.GBApplication;

public final class ResourceStringUtils
{

	public static String getString(final int resourceId)
	{
		return GBApplication.getInstance().getApplicationContext().getResources().getString(resourceId);
	}
}
