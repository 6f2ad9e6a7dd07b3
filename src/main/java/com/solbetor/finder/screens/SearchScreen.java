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

	private SearchBar searchBar2;

	//region Overridden Methods



	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	protected void onInitExtras(Bundle extras) {
        resetPermissionPreference();
	}

	@Override
	protected void onNewExtras(Bundle extras) {
		hideToolbarView();

		screenLayout.removeAllViews();

        updateLocationPermissionState();
        initializeActivity();
	}

    //endregion



	@Override
	public boolean onSearchRequested() {
		finish();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (searchBar2.getAutoCompleteTextView().hasFocus() && !searchBar2.getAutoCompleteTextView().getDropDownShowing()
					&& !ValidationUtils.isNullOrEmpty((CharSequence) searchBar2.getAutoCompleteTextView().getText()
					.toString())) {
				searchBar2.getAutoCompleteTextView().submitSearch();
				return true;
			}
		}
		return false;
	}


	@Override
	protected boolean handleViewClick(View viewClicked) {
		if (viewClicked == searchBar2.getNearMeButton()) {
			connectGoogleClient();
			return true;
		} else if (viewClicked == searchBar2.getSearchButton()) {
			return requestExtraWindowFeature();
		}
		return super.handleViewClick(viewClicked);
	}

	//region Private Methods

    // Shows the window as a dimmed pop-up over the previous screen.
    private void resetPermissionPreference() {
        if (getWindow() == null) {
            return;
        }

        // get window layout params
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.windowAnimations = android.R.anim.fade_out;
        windowParams.dimAmount = 0.5f;

        // watch touches outside, let them pass and dim what is behind
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        getWindow().setAttributes(windowParams);
    }

    private void updateLocationPermissionState() {
        searchBar2 = SearchBar.create(screenLayout, (Integer) brandId, this, this);
    }

    private void initializeActivity() {
        String lastTextSearch = (String) getLastNonConfigurationInstance();
        if (lastTextSearch != null)
            searchBar2.getAutoCompleteTextView().setText(lastTextSearch);
    }

    //endregion

    private void connectGoogleClient() {
        if (getCurrentLocation(-9999) != null) {
              new Intents(this).startStationList();
        } else {
            ToastFactory.showToastOnUiThread(this, "gps_error", getGBApplication().getSettings().getSettingsId());
        }

        finish();
    }

    private boolean requestExtraWindowFeature() {
        // Only search when there is some input.
        String input = searchBar2.getAutoCompleteTextView().getText().toString();

        if (!ValidationUtils.isNullOrEmpty((CharSequence) input)) {
            return searchBar2.getAutoCompleteTextView().submitSearch();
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
        finish();
    }

    //endregion

	@Override
	protected String getScreenName() {
		return "Search";
	}

	@Override
	public int getNoneValue() {
		return 7;
	}
}
