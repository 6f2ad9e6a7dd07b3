/*
 * Sets the backend to offer modes and launches the app, which shows a notifications dialog,
 * declined here, and then ModeScreen. The test checks that the second and third visible texts are
 * Driving and Walking and clicks the Walking button. It then waits for the screen to finish,
 * checks the ModeId sent, and waits for the home screen.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.Button;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** A first start asks for one of the init's modes; the chosen one is sent and the home screen follows. */
@RunWith(RobolectricTestRunner.class)
public class ModeTest {
    private final Host host = new Host(true);

    public ModeTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theChosenModeIsSent() throws Exception {
        host.backend.offersModes = true;
        host.launch();
        host.runUntilDialog(20000).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // notifications: not now
        ModeScreen screen = host.runUntil(ModeScreen.class, 20000);
        // subList(1, 3) takes indexes 1 and 2, which skips the screen's first visible text.
        assertEquals(Arrays.asList("Driving", "Walking"), Host.visibleTexts(screen).subList(1, 3));
        for (Button button : Host.all(screen.getWindow().getDecorView(), Button.class)) {
            if ("Walking".contentEquals(button.getText())) {
                button.performClick();
            }
        }
        host.runUntil("sent the mode", screen::isFinishing, 20000);
        // The mode update must carry ModeId 2 for the Walking choice.
        assertEquals(2, host.backend.received("/SDServices/MobileAppUpdateMode.ashx").get("ModeId").getAsInt());
        host.runUntil(MainScreen.class, 5000);
    }
}
