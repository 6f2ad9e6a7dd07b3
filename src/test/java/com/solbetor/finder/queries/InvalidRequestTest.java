package com.solbetor.finder.queries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.solbetor.finder.screens.TextScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A query before the first init (no device id, no gas network yet) isn't sent: the screen gets the delayed error. */
@RunWith(RobolectricTestRunner.class)
public class InvalidRequestTest {
    @Test
    public void aRequestBeforeTheFirstInitGetsTheDelayedError() throws Exception {
        // TextScreen is given the title and text it shows.
        Intent intent = new Intent().putExtra("screen title", "Notice").putExtra("text", "Fuel prices change daily.");
        // The screen is built directly, without Host, so no init has run and the device has no id.
        TextScreen screen = Robolectric.buildActivity(TextScreen.class, intent).setup().get();

        BaseQueryTest.Recorder invalid = BaseQueryTest.run(screen);
        assertEquals("error", invalid.reached);
        assertEquals("This device has no id yet: start the app again.", invalid.response.getMessage());
        // The delayed error carries only a message and no payload.
        assertNull(invalid.response.getPayload());
    }
}
