/*
 * Builds the app-support settings list from an XML preference resource and hides entries whose
 * conditions are not met. onCreate loads the resource, reads a "SearchSettings" flag from the
 * hosting activity's intent extras, and snapshots the category's children into preferences. Unless
 * that flag is set, it then removes two optional entries and re-adds captured children by
 * position. The re-adding depends on the XML order of the children. onCreateView removes the
 * list's padding and attaches a layout-change listener, and onViewCreated fixes the root view's
 * height to the measured height of the list.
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
import com.solbetor.finder.application.AppSettings;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.GlobalVars;
import com.solbetor.finder.entities.styledviewdata.SupportedLanguage;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.PreferencesUtils;
import com.solbetor.finder.utils.ViewUtils;
import com.solbetor.finder.utils.support.DebugEspressoUtility;
import com.google.common.collect.Lists;

import java.util.List;

public class AppSupportPreferenceFragment extends PreferenceFragment
{
    /**
     * Set from the intent extra; when true, onCreate leaves the category exactly as the XML
     * declares it.
     */
    private boolean searchSettings = false;
    /**
     * Children of the category in XML order, captured before anything is removed, so removed
     * entries can later be re-added by index.
     */
    private List<Preference> preferences = Lists.newArrayList();

    private GBPreferenceManager preferenceManager;
    private AppSettings settings;
    private GBApplication app;
    private GlobalVars globalVars;

    private String languageCode = "en";
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before findPreference, which only finds preferences that have already been
        // inflated.
        addPreferencesFromResource(R.xml.preferences_app_support);
        // Extras come from the activity's intent rather than fragment arguments and may be null;
        // readArguments handles the null case.
        Bundle b = getActivity().getIntent().getExtras();

        readArguments(b);

        PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("AppSupport");

        // Runs before configureCategory removes anything, so index 0 and index 1 refer to the
        // first and second children as written in the XML.
        collectPreferences(preferenceCategory);

        if (!searchSettings)
        {
            configureCategory(preferenceCategory);
        }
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

            DebugEspressoUtility.setTestTag(listView, "AppPrefsFragmentListview");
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

            // Replaces the root view's layout params with MATCH_PARENT width and a height measured
            // from the preference adapter, so the view is sized to its rows.
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.measureListHeight(lv, getPreferenceScreen().getRootAdapter())
            );

            v.setLayoutParams(params);
        }
    }

    /**
     * Caches the application singletons; with null options, searchSettings keeps its default of
     * false.
     */
    private void readArguments(Bundle options)
    {
        app = GBApplication.getInstance();
        settings = app.getSettings();
        globalVars = app.getGlobalVars();
        preferenceManager = new GBPreferenceManager(getActivity());

        title = getActivity().getString(R.string.preference_key_primary_string);

        if(options != null)
        {
            searchSettings = options.getBoolean("SearchSettings", false);
        }
    }

    private void collectPreferences(PreferenceCategory preferenceCategory)
    {
        for (int index = 0; index < preferenceCategory.getPreferenceCount(); index++)
        {
            final Preference preference = preferenceCategory.getPreference(index);
            // The list grows one item per pass, so inserting at index behaves like an append.
            preferences.add(index, preference);
        }
    }

    // Removes the optional preferences, then re-adds only those that apply
    private void configureCategory(PreferenceCategory preferenceCategory)
    {
        preferenceCategory.removePreference(findPreference(GBPreferenceManager.primaryStringKey));
        preferenceCategory.removePreference(findPreference("SocialNetwork"));

        // The first captured child is shown only with two or more languages; a single supported
        // language hides it.
        if (hasMultipleLanguages())
        {
            preferenceCategory.addPreference(preferences.get(0));
        }

        // hasInitPayload must come first: hasSocialMedia dereferences initResponse, and && skips
        // that call when initResponse is null.
        if (hasInitPayload() && hasSocialMedia())
        {
            preferenceCategory.addPreference(preferences.get(1));
        }

    }

    private boolean hasMultipleLanguages()
    {
        List<SupportedLanguage> supportedLanguageList = app.getSettings().getMultilingualObject().getSupportedLanguages();
        // For example, a list of two languages passes, while an empty list or a one-item list
        // fails.
        return ListUtils.isNotEmpty(supportedLanguageList) && supportedLanguageList.size() > 1;
    }

    private boolean hasInitPayload()
    {
        return app.getGlobalVars().initResponse != null;
    }

    private boolean hasSocialMedia()
    {
        // The entry is also hidden when the settings ask for a compact social network list, even
        // if social media entries exist.
        return ListUtils.isNotEmpty(app.getGlobalVars().initResponse.getPayload().getSocialMedia()) && !app.getSettings().isSocialNetworkListCompact();
    }
}
