/*
 * Swaps a menu icon resource for its paired alternative when the app settings say the action bar
 * icons are not black.
 */
package com.solbetor.finder.utils;

import com.solbetor.finder.application.GBApplication;

public class MenuIconUtils
{

	public static int getCompatibleMenuIcon(final int menuIcon)
	{
		if (GBApplication.getInstance().getSettings().hasBlackActionbarIcons())
		{
			return menuIcon;
		}

		// Resource ids missing from this table are returned unchanged.
		switch (menuIcon)
		{
			case 2131492864:
				return 2131492865;
			case 2131492866:
				return 2131492867;
			case 2131492869:
				return 2131492870;
			case 2131492872:
				return 2131492873;
			case 2131492878:
				return 2131492879;
			case 2131492880:
				return 2131492882;
			case 2131492883:
				return 2131492884;
			case 2131492885:
				return 2131492886;
			case 2131492887:
				return 2131492888;
			case 2131492889:
				return 2131492890;
			case 2131492891:
				return 2131492892;
			case 2131492894:
				return 2131492895;
			case 2131492897:
				return 2131492898;
			default:
				return menuIcon;
		}
	}
}
