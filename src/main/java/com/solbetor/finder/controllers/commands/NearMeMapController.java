/*
 * Opens a dynamic map at the user's current location, passing 13, the activity's brand id and
 * false. When the activity has no location, showNearMe returns without opening anything and
 * without telling the user.
 */
package com.solbetor.finder.controllers.commands;

import android.location.Location;

import com.solbetor.finder.Intents;
import com.solbetor.finder.screens.StandardActivity;

public class NearMeMapController
{

    public NearMeMapController(StandardActivity standardactivity)
    {
        activity = standardactivity;
    }

    public void showNearMe()
    {
        Location location = activity.getCurrentLocation(-9999);
        if(location == null)
        {
            return;
        }
        (new Intents(activity)).startDynamicMap(location.getLatitude(), location.getLongitude(), 13, activity.getBrandId(), false);
    }

    private StandardActivity activity;
}
