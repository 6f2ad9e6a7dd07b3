package com.solbetor.finder.screens.games;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MoreTest;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Games;

/** The games jobs' common start: the app launched, games opened from the app section, signed in. */
class GamesHost {
    final Host host;
    final Games games;

    GamesHost(int startingCredits) throws Exception {
        // Robolectric's media player fails on a data source it has no media info for. Every music
        // resource the games play must be registered here, before Host starts the app.
        for (int music : new int[] {R.raw.spin_and_win_background, 2131558425}) { // the games' music plays
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.EZMartFinder.finder/" + music),
                    new ShadowMediaPlayer.MediaInfo());
        }
        host = new Host(true);
        // Built after Host because it serves on host.backend. startingCredits must be set before
        // the first sign-in reads it.
        games = new Games(host.backend); // this test's own games server
        games.startingCredits = startingCredits;
    }

    /** From the start to the games home: home screen, More's Games row, the introduction's Sign In. */
    GamesHomeScreen openGames() throws Exception {
        MoreTest.tapRow(host, host.home(), "Games");
        click(host.runUntil(GamesIntroductionScreen.class, 20000), "Sign In");
        return host.runUntil(GamesHomeScreen.class, 20000);
    }

    /** Runs the app until the screen shows that text; returns the screen's texts. */
    List<String> waitForText(Activity screen, String text) throws Exception {
        // Gives up after 20 seconds without failing, and still returns the texts, so callers must
        // assert on the result.
        long end = System.currentTimeMillis() + 20000;
        while (!Host.visibleTexts(screen).toString().contains(text) && System.currentTimeMillis() < end) {
            // Each pass lets the app run for up to 1000 ms before the texts are read again.
            host.runUntil(Activity.class, 1000);
        }
        System.out.println("== " + screen.getClass().getSimpleName() + " now: " + Host.visibleTexts(screen));
        return Host.visibleTexts(screen);
    }

    /** Clicks the clickable view around the visible text. */
    static void click(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        // The text view itself is often not clickable, so the click goes to the nearest clickable
        // ancestor. A text that no view shows makes find return null, and this line throws a
        // NullPointerException.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view whose text or content description it is. */
    static View find(View view, String text) {
        // Only exact matches count. String.valueOf turns a missing description into "null", so
        // searching for "null" would match any view without a description.
        if (text.equals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // Depth-first in child order; the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
