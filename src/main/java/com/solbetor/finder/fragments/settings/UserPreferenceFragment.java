/*
 * Builds the user settings list from an XML preference resource and shows the birth-date entry
 * only when the app settings allow it. onCreate loads the resource, caches the application, and
 * snapshots the category's children. It then removes the "BirthDate" entry and re-adds the first
 * captured child only if shouldShowBirthdate is true. The view setup strips list padding, adds a
 * layout-change listener, and always sizes the root to the measured height of the list.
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
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.PreferencesUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.collect.Lists;

import java.util.List;

public class UserPreferenceFragment extends PreferenceFragment
{
    /**
     * Children of the category in XML order, taken before removal, so index 0 can be re-added
     * later.
     */
    private List<Preference> preferences = Lists.newArrayList();
    private GBApplication app;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.preferences_user);
        // readArguments only caches the application instance; nothing is read from these extras.
        Bundle options = getActivity().getIntent().getExtras();

        readArguments(options);

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("UserPreferencesCategory");

        // Has to run before configureCategory removes "BirthDate", or the snapshot would lack that
        // child.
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

            DebugEspressoUtility.setTestTag(listView, "UserPrefsFragmentListview");
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        View v = getView();
        if (v != null)
        {
            ListView lv = (ListView) v.findViewById(android.R.id.list);

            // The height comes from measuring every row of the preference adapter, instead of
            // filling the parent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.measureListHeight(lv, getPreferenceScreen().getRootAdapter())
            );

            v.setLayoutParams(params);
        }
    }

    private void readArguments(Bundle options)
    {
        app = GBApplication.getInstance();
    }

    private void collectPreferences(PreferenceCategory preferenceCategory)
    {
        for (int index = 0; index < preferenceCategory.getPreferenceCount(); index++)
        {
            final Preference preference = preferenceCategory.getPreference(index);
            preferences.add(index, preference);
        }
    }

    private void configureCategory(PreferenceCategory preferenceCategory)
    {
        preferenceCategory.removePreference(findPreference("BirthDate"));
        // When the setting is false, the entry stays removed for as long as this fragment exists.
        if (app.getSettings().shouldShowBirthdate())
        {
            preferenceCategory.addPreference(preferences.get(0));
        }

    }
}
