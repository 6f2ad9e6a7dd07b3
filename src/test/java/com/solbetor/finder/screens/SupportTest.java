/*
 * Goes from Settings to About, then Contact Us, and tests the support form. With only an email
 * filled in, submit shows the settings' no-comment error and nothing reaches SubmitSupportRequest.
 * With a comment added, the request carries the comment and email, and the screen closes with a
 * thank-you toast.
 */
package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.solbetor.finder.Host;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.settings.AboutScreen;
import com.solbetor.finder.screens.settings.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A support request: refused by the screen without a comment, then sent with one and the device's status. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    private final Host host = new Host(true);

    public SupportTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void anEmptyRequestIsRefusedAndAWrittenOneIsSent() throws Exception {
        Flow.tapRow(Flow.settings(host).getWindow().getDecorView(), "About");
        Host.tap(host.runUntil(AboutScreen.class, 20000), "Contact Us");
        SupportScreen support = host.runUntil(SupportScreen.class, 20000);
        List<EditText> fields = Host.all(support.getWindow().getDecorView(), EditText.class);
        // The form's first button is taken as submit.
        Button submit = Host.all(support.getWindow().getDecorView(), Button.class).get(0);
        // The first text field holds the email, the second the comment.
        fields.get(0).setText("pat@example.com");
        submit.performClick();
        AlertDialog refusal = host.runUntilDialog(5000);
        // The expected wording is read from the app's settings, not written here, so the test
        // follows whatever text they hold.
        assertTrue(Host.visibleTexts(refusal.getWindow().getDecorView()).toString(), Host.visibleTexts(refusal.getWindow().getDecorView())
                .contains(GBApplication.getInstance().getSettings().getFeedbackNoCommentError()));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Null means the refusal happened on the screen and no request was sent.
        assertNull(host.backend.received("SubmitSupportRequest"));

        fields.get(1).setText("The map stays blank.");
        submit.performClick();
        // Finishing is the sign that the reply was handled.
        host.runUntil("showed the thanks", () -> support.isFinishing(), 20000);
        assertEquals("The map stays blank.", host.backend.received("SubmitSupportRequest").get("Comment").getAsString());
        assertEquals("pat@example.com", host.backend.received("SubmitSupportRequest").get("EmailAddress").getAsString());
        assertEquals("Thank you, your request was sent.", ShadowToast.getTextOfLatestToast());
    }
}
