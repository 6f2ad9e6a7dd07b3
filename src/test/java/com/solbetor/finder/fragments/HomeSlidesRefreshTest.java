package com.solbetor.finder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.solbetor.finder.Host;
import com.solbetor.finder.objects.SlideScheduleDependency;
import com.solbetor.finder.screens.home.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A home slide whose data went stale is fetched again by its schedule id and replaced by the stand-in's newer one. */
@RunWith(RobolectricTestRunner.class)
public class HomeSlidesRefreshTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void aStaleSlideIsReplacedByTheNewerOne() throws Exception {
        host = new Host(true);
        MainScreen home = HomeSlidesTest.startWithHomeSlides(host);
        // The newer slide has to be published before the dirty event, so the fetch it triggers
        // gets it.
        host.backend.slides.publishNewer();
        home.postSlideDirtyEvent(SlideScheduleDependency.Type.MessageCount); // as a changed message count does
        HomeSlidesTest.waitForText(home, "Double points this weekend");
        // The old slide's text is gone, so the newer one replaced it and was not added beside it.
        assertFalse(Host.visibleTexts(home).contains("Fuel up and save"));
        // The fetch asked for exactly one schedule id, 101.
        assertEquals("[101]", host.backend.received("Slides/ScheduleIds").get("SlideScheduleIds").toString());
    }

}
