package com.solbetor.finder.screens.messages;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.MoreScreen;

import org.robolectric.Shadows;

/** What the messages tests do: from the start through More's Messages row to the list, and taps on texts. */
class MessagesFlow {
    static MessagesScreen openMessages(Host host) throws Exception {
        // View 11 opens More. Its row starting "Messages", e.g. "Messages (3)", opens the list,
        // and the looper settles so the list has its rows.
        host.home().findViewById(11).performClick();
        tap(host.runUntil(MoreScreen.class, 20000), "Messages");
        MessagesScreen messages = host.runUntil(MessagesScreen.class, 20000);
        settle();
        return messages;
    }

    static void settle() throws InterruptedException {
        // Runs the main looper 40 times with 50 ms real sleeps in between, about 2 s, so results
        // that come later are run too.
        for (int i = 0; i < 40; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Taps the clickable view around the text that starts so, as a finger would. */
    static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first and returns the first TextView whose text starts with the given text,
     * or null if there is none.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
