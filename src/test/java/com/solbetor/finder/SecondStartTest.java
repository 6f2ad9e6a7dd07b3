package com.solbetor.finder;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.DatePicker;

import com.solbetor.finder.screens.home.MainScreen;
import com.solbetor.finder.screens.settings.BirthdateScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

/**
 * A fresh install's second start (the configuration is in, no birthdate yet): the start asks for the birthdate, the
 * prompt hands its answer back to the start, which goes on to the home screen and sends the birthdate.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondStartTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void theBirthdatePromptHandsBackToTheStartWhichGoesHome() throws Exception {
        host = new Host(true);
        MainScreen first = host.home();
        // Finishing home and waiting until MainScreen.active is false makes the next launch a new
        // start rather than a return.
        first.finish(); // out of the app
        host.runUntil("left", () -> !MainScreen.active, 5000);
        host.launch();
        BirthdateScreen prompt = host.runUntil(BirthdateScreen.class, 20000);
        // Calendar.MAY is the zero-based month 4; it is sent one-based, as "1990_05_17".
        Host.all(prompt.getWindow().getDecorView(), DatePicker.class).get(0).updateDate(1990, Calendar.MAY, 17);
        List<Button> buttons = Host.all(prompt.getWindow().getDecorView(), Button.class);
        // Assumes the dialog's last button is OK.
        buttons.get(buttons.size() - 1).performClick(); // OK
        MainScreen home = host.runUntil(MainScreen.class, 20000);
        // Waits until the received Init carries a non-empty birthdate.
        host.runUntil("sent the birthdate", () -> !host.backend.received("Init").get("DateOfBirthString").getAsString().isEmpty(), 20000);
        assertEquals("1990_05_17", host.backend.received("Init").get("DateOfBirthString").getAsString());
        // After the prompt hands back, home is still the current screen.
        assertEquals(home, host.current());
    }
}
