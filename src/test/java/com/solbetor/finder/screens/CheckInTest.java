/*
 * Drives the check-in screen end to end through a Host harness whose backend records the requests
 * it receives. One test picks a nearby station from a spinner's dialog, types a comment and
 * submits, then checks the request fields and the toast. The other places the device far from any
 * station and expects a dialog saying there are none, with the screen behind it styled. Each step
 * waits on a screen, dialog or backend request with a runUntil timeout, and the After method stops
 * the host after each test.
 */
package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.LayoutTransition;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MoreTest;
import com.solbetor.finder.screens.settings.Flow;
import com.solbetor.finder.screens.station.Stations;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import BradeVik.StyledSpinnerContainer;

/** A check-in: the stations near the device to choose from, then the check-in at the chosen one; away from any, none. */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own host, stopped
     * again in stop().
     */
    private final Host host = new Host(true);

    /**
     * The empty constructor declares throws Exception, which lets the Host field initializer throw
     * checked exceptions.
     */
    public CheckInTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void checksInAtTheChosenNearbyStation() throws Exception {
        // Opens the screen by tapping the "Check In" row reached from Flow.home.
        MoreTest.tapRow(host, Flow.home(host), "Check In");
        CheckInScreen screen = host.runUntil(CheckInScreen.class, 20000);
        View decor = screen.getWindow().getDecorView();
        // the photo row's hide-on-disappear listener stays on its own transition, not on the animator all transitions share
        assertNull(new LayoutTransition().getAnimator(LayoutTransition.DISAPPEARING).getListeners());
        // The station list exists only once the candidates request has reached the backend.
        host.runUntil("listed the nearby stations", () -> host.backend.received("Stores/CheckInCandidates") != null, 20000);
        // Confirms the check-in screen is back in front after that request, before its texts are
        // read.
        host.runUntil(CheckInScreen.class, 1000);
        assertTrue(Host.visibleTexts(screen).toString(), Host.visibleTexts(screen).contains("Choose a station"));
        // The first child of the first spinner container opens the picker dialog that the next
        // line waits for.
        Host.all(decor, StyledSpinnerContainer.class).get(0).getChildAt(0).performClick();
        Flow.tapRow(host.runUntilDialog(5000).getWindow().getDecorView(), "1201 Elm St");
        Host.all(decor, EditText.class).get(0).setText("Clean and quick.");
        List<Button> buttons = Host.all(decor, Button.class);
        // This relies on the submit button being the last Button in the decor view's order.
        buttons.get(buttons.size() - 1).performClick(); // submit
        host.runUntil("checked in", screen::isFinishing, 20000);
        // The chosen row must map to StationID 11 in the check-in request, and the comment typed
        // above must be sent unchanged.
        assertEquals(11, host.backend.received("Stores/CheckIn").get("StationID").getAsInt());
        assertEquals("Clean and quick.", host.backend.received("Stores/CheckIn").get("Comment").getAsString());
        assertEquals("You are checked in.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void awayFromAnyStationSaysThereAreNone() throws Exception {
        // Placed before the screen opens, so the candidates request is made from these
        // coordinates.
        Stations.placeDevice(35.2220, -101.8313); // Amarillo
        MoreTest.tapRow(host, host.home(), "Check In");
        CheckInScreen screen = host.runUntil(CheckInScreen.class, 20000);
        host.runUntil("asked for the nearby stations", () -> host.backend.received("Stores/CheckInCandidates") != null, 20000);
        AlertDialog none = host.runUntilDialog(5000);
        assertTrue(Host.visibleTexts(none.getWindow().getDecorView()).contains("There are no stations near you to check in at."));
        List<String> texts = Host.visibleTexts(screen); // behind the dialog
        // Besides "Sign in", no visible text may contain the "_Unstyled" marker.
        assertTrue(texts.toString(), texts.contains("Sign in") && texts.stream().noneMatch(t -> t.contains("_Unstyled")));
    }
}
