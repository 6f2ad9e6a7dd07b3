/*
 * Deletes messages in two rounds on one list. First a row is checked and unchecked before delete,
 * and no Messages/Delete request may reach the backend while the row stays. Then two rows are
 * checked and deleted, and the list, the request's MessageIds and the toast are checked. check
 * climbs from a title to its row and clicks the row's first child. actionMode reads the screen's
 * private mActionMode by reflection.
 */
package com.solbetor.finder.screens.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;

import com.solbetor.finder.Host;
import com.solbetor.finder.R;
import com.solbetor.finder.ui.lists.views.MessagesScreenRowView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Deleting messages: the check boxes select them and the action bar's delete removes them from the list and the
 * stand-in; with the selection undone first, delete sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesDeleteTest {
    private Host host;

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void deletingWithNothingSelectedSendsNothingAndDeletingTwoRemovesThem() throws Exception {
        host = new Host(true);
        MessagesScreen messages = MessagesFlow.openMessages(host);
        check(messages, "Welcome to the app");
        // The mode is taken while a row is selected and kept, so delete can still be invoked after
        // the selection is undone.
        ActionMode mode = actionMode(messages);
        check(messages, "Welcome to the app"); // selected, then not
        mode.getMenu().performIdentifierAction(R.id.menu_item_delete_locations, 0);
        MessagesFlow.settle();
        assertNull(host.backend.received("Messages/Delete"));
        assertTrue(Host.visibleTexts(messages).contains("Welcome to the app"));

        check(messages, "Welcome to the app");
        check(messages, "Holiday hours");
        // A fresh action mode is read for the second round instead of reusing the earlier
        // reference.
        actionMode(messages).getMenu().performIdentifierAction(R.id.menu_item_delete_locations, 0);
        MessagesFlow.settle();
        List<String> texts = Host.visibleTexts(messages);
        assertFalse(texts.toString(), texts.contains("Welcome to the app") || texts.contains("Holiday hours"));
        assertTrue(texts.toString(), texts.contains("Car wash open late"));
        // MessageIds is compared in its serialized form, so both the order and the absence of
        // spaces matter.
        assertEquals("[201,203]", host.backend.received("Messages/Delete").get("MessageIds").toString());
        assertEquals("Messages deleted", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the check box of the message's row. */
    private static void check(MessagesScreen screen, String title) {
        View row = MessagesFlow.find(screen.getWindow().getDecorView(), title);
        // find matches by prefix, so the first view whose text starts with title is the one
        // climbed from.
        while (!(row instanceof MessagesScreenRowView)) {
            row = (View) row.getParent();
        }
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    private static ActionMode actionMode(MessagesScreen screen) throws Exception {
        Field mode = MessagesScreen.class.getDeclaredField("mActionMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(screen);
    }
}
