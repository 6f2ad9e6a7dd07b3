/*
 * Opens the settings through the home slides, taps the Social Networks row, and checks that
 * SocialNetworksScreen lists Facebook and the text Sign in required. On failure the assertion
 * message prints every visible text.
 */
package com.solbetor.finder.screens.settings;

import static org.junit.Assert.assertTrue;

import com.solbetor.finder.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The settings' Social Networks row lists the init answer's social networks with their sign-in state. */
@RunWith(RobolectricTestRunner.class)
public class SocialNetworksTest {
    /**
     * JUnit creates one instance per test method, so a host built here gives each test its own.
     */
    private final Host host = new Host(true);

    public SocialNetworksTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void listsTheSocialNetworks() throws Exception {
        Flow.tapRow(Flow.settings(host).getWindow().getDecorView(), "Social Networks");
        List<String> texts = Host.visibleTexts(host.runUntil(SocialNetworksScreen.class, 20000));
        assertTrue(texts.toString(), texts.contains("Facebook") && texts.contains("Sign in required"));
    }
}
