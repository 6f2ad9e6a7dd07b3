/*
 * Stacks preference fragments in the scroll view, each in its own frame. Once their transactions
 * have run, it walks every preference tree and sets this screen as the click listener on each leaf
 * preference. A click is sent on by key. Four keys open a single-choice dialog built from the init
 * payload or the app settings, and the chosen value is stored through preferenceManager. Other
 * known keys start their screens for a result. The fragments list and the intents helper are the
 * state shared between building the screen and handling clicks.
 */
package com.solbetor.finder.screens.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.Intents;
import com.solbetor.finder.entities.filters.FeatureFilter;
import com.solbetor.finder.entities.filters.FilterGroup;
import com.solbetor.finder.entities.styledviewdata.SupportedLanguage;
import com.solbetor.finder.entities.unsorted.Brand;
import com.solbetor.finder.fragments.settings.AppSupportPreferenceFragment;
import com.solbetor.finder.fragments.settings.SearchPreferenceFragment;
import com.solbetor.finder.fragments.settings.UserPreferenceFragment;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings (Intents.startSettings): the user, search and app-support preference fragments one under the
 * other, or only the search one when "SearchSettings" is set. A search preference is chosen from the init
 * payload's choices and kept through GBPreferenceManager; the others open their screens.
 */
public class SettingsScreen extends StandardActivity implements Preference.OnPreferenceClickListener {
    /**
     * The fragments are kept so their preference screens can be reached once the pending
     * transactions have run.
     */
    private final List<PreferenceFragment> fragments = new ArrayList<>();
    private Intents intents;

    @Override
    protected void onInitExtras(Bundle extras) {
        intents = new Intents(this);
    }

    @Override
    protected void onNewExtras(Bundle extras) {
        // Null extras, or a missing flag, give the full set of three fragments.
        boolean searchSettings = extras != null && extras.getBoolean("SearchSettings", false);
        scrollView.removeAllViews();
        LinearLayout layout = UIUtils.addLinearLayout(false, "settings_top", brandId, scrollView, this);
        if (!searchSettings) {
            addFragment(layout, new UserPreferenceFragment());
        }
        addFragment(layout, new SearchPreferenceFragment());
        if (!searchSettings) {
            addFragment(layout, new AppSupportPreferenceFragment());
        }
        // commit only schedules the transactions; running them now makes each fragment create its
        // preference screen before listenTo reads it.
        getFragmentManager().executePendingTransactions();
        for (PreferenceFragment fragment : fragments) {
            listenTo(fragment.getPreferenceScreen());
        }
    }

    /**
     * Each fragment gets its own FrameLayout with a generated id, so every add transaction has a
     * separate container in the layout.
     */
    private void addFragment(LinearLayout layout, PreferenceFragment fragment) {
        FrameLayout frame = new FrameLayout(this);
        frame.setId(View.generateViewId());
        layout.addView(frame);
        getFragmentManager().beginTransaction().add(frame.getId(), fragment).commit();
        fragments.add(fragment);
    }

    /**
     * Walks the tree depth first. Groups such as categories are entered, and only leaf preferences
     * get the listener.
     */
    private void listenTo(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                listenTo((PreferenceGroup) preference);
            } else {
                preference.setOnPreferenceClickListener(this);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true when the key is one handled here. Any other key returns false, so the
        // preference keeps its default click behaviour.
        String key = preference.getKey();
        if (GBPreferenceManager.primaryIntKey.equals(key)) {
            // The fuel-type filters supply the choices for primaryIntKey, and the price-type
            // filters supply those for levelKey.
            chooseFilter(preference, getInitPayload().getFilterGroups().getFuelTypes());
        } else if (GBPreferenceManager.levelKey.equals(key)) {
            chooseFilter(preference, getInitPayload().getFilterGroups().getPriceTypes());
        } else if (GBPreferenceManager.secondaryIntKey.equals(key)) {
            List<String> names = new ArrayList<>();
            List<Integer> ids = new ArrayList<>();
            // Only filterable brands are offered. Names and ids are added together, so their
            // indexes line up.
            for (Brand brand : getInitPayload().getBrands()) {
                if (brand.isFilterable()) {
                    names.add(brand.getDisplayName());
                    ids.add(brand.getBrandId());
                }
            }
            choose(preference, names, ids);
        } else if (GBPreferenceManager.primaryStringKey.equals(key)) {
            List<String> names = new ArrayList<>();
            List<String> codes = new ArrayList<>();
            // The language choices come from the app settings, not from the init payload. Display
            // names are shown and codes are stored.
            for (SupportedLanguage language : getAppSettings().getMultilingualObject().getSupportedLanguages()) {
                names.add(language.getLanguageCodeDisplayName());
                codes.add(language.getLanguageCode());
            }
            choose(preference, names, codes);
        } else if ("Amenities".equals(key)) {
            // The remaining keys open their own screens for a result instead of a dialog.
            intents.startAmenityFiltersForResult(this, brandId);
        } else if ("DrivingMode".equals(key)) {
            intents.startModeForResult(false, this);
        } else if ("BirthDate".equals(key)) {
            intents.startBirthdateForResult(this);
        } else if ("SocialNetwork".equals(key)) {
            intents.startSocialNetworksForResult(this);
        } else if ("About".equals(key)) {
            intents.startAboutForResult(this);
        } else if ("Status".equals(key)) {
            intents.startStatusForResult(this);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Pairs each filter's display name with its feature id in the same order, for choose.
     */
    private void chooseFilter(Preference preference, FilterGroup group) {
        List<String> names = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (FeatureFilter filter : group.getFilters()) {
            names.add(filter.getDisplayName());
            ids.add(filter.getFeatureId());
        }
        choose(preference, names, ids);
    }

    /**
     * names and values are parallel lists: the tapped position indexes values. Picking the second
     * name, for example, saves values.get(1) under the preference's key.
     */
    private void choose(final Preference preference, List<String> names, final List<?> values) {
        new MaterialDialog.Builder(this)
                .title(preference.getTitle())
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        save(preference.getKey(), values.get(position));
                    }
                })
                .show();
    }

    /**
     * primaryStringKey stores a String and returns early, so a language change does not mark the
     * filters as changed. Every other key is cast to Integer. A key that is not primaryIntKey or
     * levelKey falls through to setSecondaryInt.
     */
    private void save(String key, Object value) {
        if (GBPreferenceManager.primaryStringKey.equals(key)) {
            preferenceManager.setPrimaryString((String) value);
            return;
        }
        if (GBPreferenceManager.primaryIntKey.equals(key)) {
            preferenceManager.setPrimaryInt((Integer) value);
        } else if (GBPreferenceManager.levelKey.equals(key)) {
            preferenceManager.setLevel((Integer) value);
        } else {
            preferenceManager.setSecondaryInt((Integer) value);
        }
        // Reached only for the integer choices (fuel type, price type or brand), which are the
        // ones that set filtersChanged.
        getGBApplication().getGlobalVars().filtersChanged = true;
    }

    @Override
    protected boolean hasDrawer() {
        return false;
    }

    @Override
    public String getStyleId() {
        return "SettingsScreen";
    }

    @Override
    protected String getScreenName() {
        return "Settings";
    }
}
