package com.solbetor.finder.screens;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.EZMartFinder.finder.R;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.webviews.PlainWebActivity;

import congo.CongoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: Pay, its Help, then Attribution shows the attribution text of the configuration. */
@RunWith(RobolectricTestRunner.class)
public class CongoAttributionTest {
    private Host host;
    private CongoServer congo;

    @After
    public void stop() {
        host.stop();
        congo.stop();
    }

    @Test
    public void attributionShowsItsText() throws Exception {
        host = new Host(false);
        congo = new CongoServer();
        shadowOf(CongoHandOverTest.openSection(host, congo)).clickMenuItem(R.id.menu_help);
        host.runUntilDialog(5000).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Attribution
        PlainWebActivity page = host.runUntil(PlainWebActivity.class, 20000);
        String shown = shadowOf(Host.first(page.getWindow().getDecorView(), WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("Congo convenience SDK"));
    }
}
