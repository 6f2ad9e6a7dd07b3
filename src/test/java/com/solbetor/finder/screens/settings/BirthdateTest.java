/*
 * Checks that a birth date chosen in the settings goes with the next Init. The first Init carries
 * an empty DateOfBirthString. The user then sets 17 May 1990 in BirthdateScreen and confirms, and
 * the app is left and launched again. The test polls until received("Init") shows a non-empty
 * date, so it reads the Init sent after the relaunch.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.DatePicker;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/** A birthdate the user sets goes with the next start's init. */
@RunWith(RobolectricTestRunner.class)
public class BirthdateTest {
    private final Host host = new Host(true);

    public BirthdateTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theNextInitSendsTheBirthdate() throws Exception {
        MainScreen home = Flow.home(host);
        Host.tap(home, "Settings"); // the home toolbar's item
        assertEquals("", host.backend.received("Init").get("DateOfBirthString").getAsString());
        Flow.tapRow(host.runUntil(SettingsScreen.class, 20000).getWindow().getDecorView(), "Birth Date");
        BirthdateScreen screen = host.runUntil(BirthdateScreen.class, 5000);
        // Calendar months count from zero, so Calendar.MAY is 4; the expected value 1990_05_17 has
        // it as 05.
        Host.all(screen.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(1990, Calendar.MAY, 17);
        List<Button> buttons = Host.all(screen.getWindow().getDecorView(), Button.class);
        // OK is taken as the last Button in view order, and this assertion guards the click below
        // against a layout change.
        assertEquals("OK", buttons.get(buttons.size() - 1).getText().toString());
        buttons.get(buttons.size() - 1).performClick(); // OK
        host.runUntil("saved the birthdate", screen::isFinishing, 5000);
        host.current().onBackPressed(); // out of the settings
        // Closing both settings and home leaves no screen open, so launch starts the app afresh
        // and the next Init follows.
        home.finish(); // and out of the app
        host.launch();
        host.runUntil("sent the next init", () -> !host.backend.received("Init").get("DateOfBirthString").getAsString().isEmpty(), 20000);
        assertEquals("1990_05_17", host.backend.received("Init").get("DateOfBirthString").getAsString());
    }
}
