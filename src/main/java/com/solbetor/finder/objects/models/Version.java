package com.solbetor.finder.objects.models;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the app's versionName from the PackageManager and splits it into a major.minor double plus
 * patch and build integers.
 */
public class Version
{
	private double version;
	private int patchVersion;
	private int buildVersion;
	
	public Version(Context context)
	{
		String versionStringComplete = getVersionName(context);
		String[] separated = versionStringComplete.split("\\.");
		String versionString = separated[0] + "." + separated[1];
		// As a double, "3.10" becomes 3.1, the same value as "3.1".
		version = Double.parseDouble(versionString);
		patchVersion = Integer.parseInt(separated[2]);
		buildVersion = Integer.parseInt(separated[3]);
	}
	
	private String getVersionName(Context context)
	{
		try
		{
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		return "";
	}

	public double getVersion()
	{
		return version;
	}
	
	public int getPatchVersion()
	{
		return patchVersion;
	}
	
	public int getBuildVersion()
	{
		return buildVersion;
	}
}
