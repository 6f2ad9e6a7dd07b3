/*
 * Drives the app's start against host.backend, which failWithErrorCode sets to fail or answer, and
 * checks the app's own failure dialog: its neutral button retries the init and its positive button
 * opens LimitedFunctionalityScreen. Each test builds and launches its own Host, and stop() tears
 * it down after every test.
 */
package com.solbetor.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbetor.finder.screens.LimitedFunctionalityScreen;
import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.AboutScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * A start whose init fails shows the app's own dialog; trying again works once the service answers. An init whose
 * store link has no message to prompt with does not hold the start.
 */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
    /**
     * Each test assigns this on its first line, so stop() has a host to stop.
     */
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aFailedInitOffersToTryAgainWhichWorksOnceTheServiceAnswers() throws Exception {
        host = new Host(false);
        host.backend.failWithErrorCode(1);
        host.launch();
        AlertDialog failed = host.runUntilDialog(20000);
        // The dialog's texts come out as the message, then the labels Try again, No and Yes, so
        // any change to the wording or to the buttons breaks this list.
        assertEquals(Arrays.asList("The app could not reach its service. Try again?", "Try again", "No", "Yes"),
                Host.visibleTexts(failed.getWindow().getDecorView()));

        // This is set before the click, so the init that the neutral button starts gets a good
        // answer and the start can go on to the notifications dialog.
        host.backend.failWithErrorCode(0);
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // notifications: not now
        host.runUntil(MainScreen.class, 20000);
    }

    @Test
    public void anInitWithTheStoreLinkOnButNoMessageToPromptStillGoesHome() throws Exception {
        host = new Host(false);
        host.backend.appStoreLink = true;
        host.home();
    }

    @Test
    public void aFailedFirstInitAcceptedOpensTheLimitedScreenWhoseAboutShowsItsTexts() throws Exception {
        host = new Host(false);
        host.backend.failWithErrorCode(1);
        host.launch();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.tap(host.runUntil(LimitedFunctionalityScreen.class, 20000), "About");
        List<String> about = Host.visibleTexts(host.runUntil(AboutScreen.class, 5000));
        // This fails if the About screen shows no text, or if any text is empty, holds "_Unstyled"
        // or "|", or is a dotted name such as "a.b" that the regex matches.
        assertFalse(about.toString(), about.isEmpty() || about.stream().anyMatch(t -> t.isEmpty() || t.contains("_Unstyled")
                || t.contains("|") || t.matches("[A-Za-z]+(\\.\\w+)+")));
    }
}
