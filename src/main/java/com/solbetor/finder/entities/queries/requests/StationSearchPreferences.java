/*
 * Snapshot of the user's station search filters, read once in the constructor from the preference
 * manager and the application's global variables and settings. There are no setters or getters, so
 * a later change to the preferences does not reach an existing instance.
 */
package com.solbetor.finder.entities.queries.requests;

import android.content.Context;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;

import java.io.Serializable;
import java.util.List;

public class StationSearchPreferences implements Serializable {
    private static final long serialVersionUID = 3285320599899208130L;

    private int amenityFuelFilter;
    private int fuelPriceType;
    private int brandId;
    private List<Integer> amenityFilter;
    private int distanceUnit;

    public StationSearchPreferences(Context context) {
        GBPreferenceManager preferenceManager = new GBPreferenceManager(context);
        amenityFuelFilter = preferenceManager.getPrimaryInt();
        fuelPriceType = preferenceManager.getLevel();
        brandId = preferenceManager.getSecondaryInt();
        // Amenity ids come from the application's global variables, not from the preference
        // manager.
        amenityFilter = GBApplication.getInstance().getGlobalVars().getAmenityFilterIds(context);
        // -1 means no stored preference, so the settings default is used
        distanceUnit = preferenceManager.getDistanceUsed() == -1 ? GBApplication.getInstance().getSettings().getDefaultDistanceUnit() : preferenceManager.getDistanceUsed();
    }
}
