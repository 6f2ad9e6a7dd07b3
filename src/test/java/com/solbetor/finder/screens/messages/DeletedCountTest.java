/*
 * Opens the messages list, selects the "Welcome to the app" row through its check box, and deletes
 * it through the action mode's delete menu item. It then checks the toast and the count on the
 * More screen. The action mode is read by reflection from MessagesScreen's private mActionMode
 * field, which the check box click has to have set.
 */
package com.solbetor.finder.screens.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.Host;
import com.solbetor.finder.R;
import com.solbetor.finder.screens.MoreScreen;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Deleting an unread message lowers the messages count that More shows at once. */
@RunWith(RobolectricTestRunner.class)
public class DeletedCountTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void deletingAMessageLowersTheCount() throws Exception {
        host = new Host(true);
        MessagesScreen messages = MessagesFlow.openMessages(host);
        View row = MessagesFlow.find(messages.getWindow().getDecorView(), "Welcome to the app");
        // The matched text sits inside the row, so the loop climbs the parents until it reaches
        // the MessagesScreenRowView. Child 0 of that row is then clicked as its check box.
        while (!(row instanceof MessagesScreenRowView)) {
            row = (View) row.getParent();
        }
        ((ViewGroup) row).getChildAt(0).performClick(); // its check box
        Field mode = MessagesScreen.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        ((android.view.ActionMode) mode.get(messages)).getMenu().performIdentifierAction(R.id.menu_item_delete_locations, 0);
        MessagesFlow.settle();
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());
        messages.onBackPressed();
        MoreScreen more = host.runUntil(MoreScreen.class, 20000);
        // MessagesCountTest expects 3 unread at the start, so one deleted unread message must
        // leave "Messages (2)".
        assertTrue(Host.visibleTexts(more).toString(), Host.visibleTexts(more).contains("Messages (2)"));
    }
}
