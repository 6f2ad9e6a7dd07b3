/*
 * Drives the app through Host from the home screen to the search screen, types a two-letter
 * prefix, waits for the autocomplete popup, then reads its first suggestion row straight from the
 * popup's adapter and taps it. The station list that opens must name four stations in a fixed
 * order. The Host made in the test is kept in a field so that the After method can stop it.
 */
package com.solbetor.finder.screens.station;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.SearchScreen;
import com.solbetor.finder.ui.SaferAutoCompleteTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** From the home screen's Search, two typed letters of a city show its suggestion with its stations' count; a tap on it lists them. */
@RunWith(RobolectricTestRunner.class)
public class CitySuggestionsTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void twoLettersShowTheCityAndATapOnItListsItsStations() throws Exception {
        host = new Host(true);
        Host.tap(host.home(), "Search");
        SearchScreen screen = host.runUntil(SearchScreen.class, 20000);
        SaferAutoCompleteTextView field = Host.first(screen.getWindow().getDecorView(), SaferAutoCompleteTextView.class);
        // AutoCompleteTextView only shows its dropdown while it has focus, so focus is requested
        // before the text is set.
        field.requestFocus();
        field.setText("Da");
        host.runUntil("the suggestions show", field::isPopupShowing, 20000);
        // The down and up events both sit at (5, 5) inside the field and together form one tap.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)); // a second tap on the field
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        // Gives the app up to half a second on the search screen before the popup is read.
        host.runUntil(SearchScreen.class, 500);
        // AutoCompleteTextView has no public getter for its ListPopupWindow, so the platform field
        // mPopup is read by reflection to reach its list.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // Row 0 is built straight from the adapter with no recycled view, so the check does not
        // depend on the list having been laid out.
        View dallas = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Dallas, TX", ((TextView) dallas.findViewById(R.id.view_city_text)).getText().toString());
        // trim() lets the count view carry spaces around the number.
        assertEquals("3", ((TextView) dallas.findViewById(R.id.count)).getText().toString().trim());
        // Position 0 and id 0 on the row just built stand for a user's tap on the first
        // suggestion.
        suggestions.performItemClick(dallas, 0, 0);
        StationListScreen list = (StationListScreen) Stations.runUntilShown(host, "EZMart Plano Parkway", 20000);
        assertEquals(Arrays.asList("EZMart Elm Street", "EZMart Deep Ellum", "EZMart Oak Lawn", "EZMart Plano Parkway"),
                Stations.listed(list));
    }
}
