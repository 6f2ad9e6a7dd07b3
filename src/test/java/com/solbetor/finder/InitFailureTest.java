package com.solbetor.finder;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A start whose init fails shows the app's own dialog; trying again works once the service answers. */
@RunWith(RobolectricTestRunner.class)
public class InitFailureTest {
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
        assertEquals(Arrays.asList("The app could not reach its service. Try again?", "Try again", "No", "Yes"),
                Host.visibleTexts(failed.getWindow().getDecorView()));

        host.backend.failWithErrorCode(0);
        failed.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // notifications: not now
        host.runUntil(MainScreen.class, 20000);
    }
}
