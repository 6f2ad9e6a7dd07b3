/*
 * Builds the search settings list from an XML preference resource and keeps only the entries the
 * init payload has data for. onCreate loads the resource, reads the "SearchSettings" flag from the
 * activity's intent extras, and snapshots the category's children. It then removes five optional
 * entries and re-adds the first five captured children one by one, each behind its own payload
 * check. Unlike the app-support screen, this configuration always runs; the flag only decides
 * whether onViewCreated fixes the view's height. Without an init response, no removed entry is
 * re-added.
 */
package com.solbetor.finder.fragments.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.queries.responses.payloads.InitPayload;
import com.solbetor.finder.utils.GasNetworkUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PreferencesUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * The whole class is built on the deprecated android.preference framework; the annotation silences
 * those warnings.
 */
@SuppressWarnings("deprecation")
public class SearchPreferenceFragment extends PreferenceFragment
{
    /**
     * Here the flag only affects view sizing in onViewCreated, not which preferences are shown.
     */
    private boolean searchSettings = false;
    /**
     * Children in XML order, captured before removal; indexes 0 to 4 are used to re-add them.
     */
    private List<Preference> preferences = Lists.newArrayList();
    private GBApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_search);

        Bundle options = getActivity().getIntent().getExtras();
        readArguments(options);

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("SearchPreferencesCategory");

        // Must precede configureCategory so the snapshot still holds every child in its original
        // position.
        collectPreferences(preferenceCategory);

        configureCategory(preferenceCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null)
        {

            final ListView listView = (ListView) view.findViewById(android.R.id.list);

            listView.setPadding(0, 0, 0, 0);

            listView.addOnLayoutChangeListener(PreferencesUtils.createLayoutChangeListener(listView));

            DebugEspressoUtility.setTestTag(listView, "SearchPrefsFragmentListview");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        View v = getView();

        // In search mode the root keeps its default layout params; otherwise its height is set to
        // the measured height of its rows.
        if (v != null && !searchSettings)
        {
            ListView listView = (ListView) v.findViewById(android.R.id.list);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.measureListHeight(listView, getPreferenceScreen().getRootAdapter())
            );

            v.setLayoutParams(params);
        }
    }

    private void readArguments(Bundle options)
    {
        app = GBApplication.getInstance();

        if (options != null)
        {
            searchSettings = options.getBoolean("SearchSettings", false);
        }
    }

    private void collectPreferences(PreferenceCategory preferenceCategory)
    {
        for (int index = 0; index < preferenceCategory.getPreferenceCount(); index++)
        {
            final Preference preference = preferenceCategory.getPreference(index);
            preferences.add(index, preference);
        }
    }

    // Removes the optional preferences, then re-adds only those the init payload supports
    private void configureCategory(PreferenceCategory preferenceCategory)
    {
        removeUnusedPreferences(preferenceCategory);

        // Every check below reads the payload, so none of them runs when no init response has
        // arrived.
        if (app.getGlobalVars().initResponse != null)
        {
            final InitPayload initPayload = app.getGlobalVars().initResponse.getPayload();

            if (hasFuelTypes(initPayload))
            {
                preferenceCategory.addPreference(preferences.get(0));
            }

            if (hasPriceTypes(initPayload))
            {
                preferenceCategory.addPreference(preferences.get(1));
            }

            // Whether brands justify a filter entry is left to GasNetworkUtils.
            if (GasNetworkUtils.hasMultipleFilterableBrands(initPayload.getBrands()))
            {
                preferenceCategory.addPreference(preferences.get(2));
            }

            if (hasAmenities(initPayload))
            {
                preferenceCategory.addPreference(preferences.get(3));
            }

            if (hasModes(initPayload))
            {
                preferenceCategory.addPreference(preferences.get(4));
            }
        }
    }

    /**
     * Removal by key happens unconditionally, so each entry stays hidden unless a check in
     * configureCategory adds it back.
     */
    private void removeUnusedPreferences(PreferenceCategory preferenceCategory)
    {
        preferenceCategory.removePreference(findPreference(GBPreferenceManager.primaryIntKey));
        preferenceCategory.removePreference(findPreference(GBPreferenceManager.levelKey));
        preferenceCategory.removePreference(findPreference(GBPreferenceManager.secondaryIntKey));
        preferenceCategory.removePreference(findPreference("Amenities"));
        preferenceCategory.removePreference(findPreference("DrivingMode"));
    }

    private boolean hasFuelTypes(InitPayload initPayload)
    {
        // False when the fuel-type group is missing or has no filters.
        return initPayload.getFilterGroups().getFuelTypes() != null &&
                ListUtils.isNotEmpty(initPayload.getFilterGroups().getFuelTypes().getFilters());
    }

    private boolean hasPriceTypes(InitPayload initPayload)
    {
        // Needs more than one price filter: a single price type leaves the entry hidden.
        return initPayload.getFilterGroups().getPriceTypes() != null
                && initPayload.getFilterGroups().getPriceTypes().getFilters().size() > 1;
    }

    private boolean hasAmenities(InitPayload initPayload)
    {
        // Amenities are a list of filter groups; the entry is shown when any one of them has
        // filters.
        return initPayload.getFilterGroups().getAmenities() != null
                && hasAnyFilters(initPayload.getFilterGroups().getAmenities());
    }

    private boolean hasModes(InitPayload initPayload)
    {
        return ListUtils.isNotEmpty(initPayload.getModes());
    }

    /**
     * Scans the groups in order and stops at the first non-empty one, for example [[], [a]]
     * returns true at i = 1. A null or empty list returns false.
     */
    private boolean hasAnyFilters(List<FilterGroup> filterGroups)
    {
        if (filterGroups == null)
        {
            return false;
        }

        for (int i = 0; i < filterGroups.size(); i++)
        {
            if (ListUtils.isNotEmpty(filterGroups.get(i).getFilters()))
            {
                return true;
            }
        }

        return false;
    }
}
