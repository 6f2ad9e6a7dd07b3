/*
 * Search pop-up shown in a dimmed window over the previous screen. onInitExtras configures the
 * window, and onNewExtras replaces the screen layout's content with a SearchBar. It then restores
 * any text retained from the previous instance. The screen closes on stop, on a search request,
 * after the near-me path and when the SearchInterface callback submitSearch fires. The search
 * button and a trackball press submit only when the text field has input.
 */
package com.solbetor.finder.screens;

import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.solbetor.finder.Intents;
import com.solbetor.finder.controllers.factories.ToastFactory;
import com.solbetor.finder.interfaces.SearchInterface;
import com.solbetor.finder.ui.SearchBar;
import com.solbetor.finder.utils.ValidationUtils;

/**
 * The search screen where users can search for stations
 *
 */
public class SearchScreen extends StandardActivity implements SearchInterface {

	private SearchBar searchBar;

	//region Overridden Methods



	@Override
	protected void onStop() {
		super.onStop();
		// Because it closes on stop, the pop-up never returns once something else covers it.
		finish();
	}

	@Override
	protected void onInitExtras(Bundle extras) {
        setupDimmedWindow();
	}

	@Override
	protected void onNewExtras(Bundle extras) {
		hideToolbarView();

		// Cleared so that the search bar is the only content.
		screenLayout.removeAllViews();

        addSearchBar();
        restoreLastSearch();
	}

    //endregion



	@Override
	public boolean onSearchRequested() {
		// A second search request closes the pop-up and consumes the event.
		finish();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Submits only when the field has focus, its drop-down is not showing and its text is
			// non-empty; in every other case the event is not consumed.
			if (searchBar.getAutoCompleteTextView().hasFocus() && !searchBar.getAutoCompleteTextView().getDropDownShowing()
					&& !ValidationUtils.isNullOrEmpty(searchBar.getAutoCompleteTextView().getText()
					.toString())) {
				searchBar.getAutoCompleteTextView().submitSearch();
				return true;
			}
		}
		return false;
	}


	@Override
	protected boolean handleViewClick(View viewClicked) {
		if (viewClicked == searchBar.getNearMeButton()) {
			searchNearMe();
			return true;
		} else if (viewClicked == searchBar.getSearchButton()) {
			// Returns false for empty input, and the screen stays open.
			return submitSearchIfInput();
		}
		return super.handleViewClick(viewClicked);
	}

	//region Private Methods

    // Shows the window as a dimmed pop-up over the previous screen.
    private void setupDimmedWindow() {
        if (getWindow() == null) {
            return;
        }

        // get window layout params
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.windowAnimations = android.R.anim.fade_out;
        // With FLAG_DIM_BEHIND set below, whatever is behind is darkened by half.
        windowParams.dimAmount = 0.5f;

        // watch touches outside, let them pass and dim what is behind
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // NOT_TOUCH_MODAL sends touches outside this window to the windows behind it, while
        // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // setAttributes applies the changed dim amount and animation to the window.
        getWindow().setAttributes(windowParams);
    }

    private void addSearchBar() {
        searchBar = SearchBar.create(screenLayout, brandId, this, this);
    }

    private void restoreLastSearch() {
        // Null when the previous instance retained no text.
        String lastTextSearch = (String) getLastNonConfigurationInstance();
        if (lastTextSearch != null)
            searchBar.getAutoCompleteTextView().setText(lastTextSearch);
    }

    //endregion

    private void searchNearMe() {
        // The station list opens only when a location is available; otherwise a gps_error toast is
        // shown. The screen closes in both cases.
        if (getCurrentLocation(-9999) != null) {
              new Intents(this).startStationList();
        } else {
            ToastFactory.showToastOnUiThread(this, "gps_error", getGBApplication().getSettings().getSettingsId());
        }

        finish();
    }

    private boolean submitSearchIfInput() {
        // Only search when there is some input.
        String input = searchBar.getAutoCompleteTextView().getText().toString();

        if (!ValidationUtils.isNullOrEmpty(input)) {
            return searchBar.getAutoCompleteTextView().submitSearch();
        }
        return false;
    }

    //region Method used to override

    @Override
    public String getStyleId() {
        return "SearchScreen";
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // no menu
        return true;
    }

    @Override
    public void submitSearch() {
        // The search bar has this screen as its SearchInterface, so a submitted search closes the
        // pop-up.
        finish();
    }

    //endregion

	@Override
	protected String getScreenName() {
		return "Search";
	}

	@Override
	public int getAppSectionId() {
		return 7;
	}
}
