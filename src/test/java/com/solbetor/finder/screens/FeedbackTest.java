/*
 * Walks from home through the More list to the feedback screen and checks the order of its
 * refusals. With no department chosen, submit shows a department refusal. With a department chosen
 * but a two-digit phone number, it shows a phone refusal. With the phone cleared, the feedback is
 * sent. The last checks read Comment and DepartmentId from the request body and the toast.
 */
package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solbetor.finder.Host;
import com.solbetor.finder.screens.settings.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import BradeVik.StyledSpinnerContainer;

/** Feedback from the More list: refused by the screen until a department is chosen and the phone number is valid, then sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * A new Host for each test instance, so each test starts afresh.
     */
    private final Host host = new Host(true);

    public FeedbackTest() throws Exception {
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void isRefusedWithoutADepartmentOrWithABadPhoneNumberThenSentToTheChosenOne() throws Exception {
        Flow.home(host).findViewById(11).performClick(); // More
        View more = host.runUntil(MoreScreen.class, 20000).getWindow().getDecorView();
        // Finds the row by its "Feedback" label and clicks its parent, the row itself; every label
        // matching that text is clicked.
        for (TextView row : Host.all(more, TextView.class)) {
            if ("Feedback".contentEquals(row.getText())) {
                ((View) row.getParent()).performClick();
            }
        }
        FeedbackScreen screen = host.runUntil(FeedbackScreen.class, 20000);
        View decor = screen.getWindow().getDecorView();
        // The departments come from Stores/List, so the chooser has no choices before this
        // request.
        host.runUntil("listed the departments", () -> host.backend.received("Stores/List") != null, 20000);
        // Runs the screen a little longer so the reply fills the chooser.
        host.runUntil(FeedbackScreen.class, 1000);
        String path = "/SDServices/MobileAppSubmitCustomerFeedback.ashx";
        List<String> texts = Host.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Call us at (214) 555-0100", "Regarding", "Name",
                "Phone number", "Please reply to me")));
        List<EditText> fields = Host.all(decor, EditText.class);
        fields.get(1).setText("55"); // the phone number, too short
        // The comment is the last text field.
        fields.get(fields.size() - 1).setText("Pump 4 is slow.");
        List<Button> buttons = Host.all(decor, Button.class);
        buttons.get(buttons.size() - 1).performClick(); // submit, no department chosen
        AlertDialog refusal = host.runUntilDialog(5000);
        assertTrue(Host.visibleTexts(refusal.getWindow().getDecorView()).contains("Please choose a department or a station."));
        refusal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Null means the backend never got the feedback request, so the refusal came from the
        // screen alone.
        assertNull(host.backend.received(path));
        // The first styled spinner is the department chooser; clicking its first child opens its
        // dialog.
        Host.all(decor, StyledSpinnerContainer.class).get(0).getChildAt(0).performClick();
        Flow.tapRow(host.runUntilDialog(5000).getWindow().getDecorView(), "Customer Service");
        // The phone number is still "55", so this submit now fails on the phone check.
        buttons.get(buttons.size() - 1).performClick();
        AlertDialog badPhone = host.runUntilDialog(5000);
        assertTrue(Host.visibleTexts(badPhone.getWindow().getDecorView()).contains("Please enter a valid phone number."));
        badPhone.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty phone number passes, so clearing it is enough to let the feedback go out.
        fields.get(1).setText("");
        buttons.get(buttons.size() - 1).performClick();
        host.runUntil("sent the feedback", screen::isFinishing, 20000);
        assertEquals("Pump 4 is slow.", host.backend.received(path).get("Comment").getAsString());
        // "Customer Service" is expected to go out as department id 1.
        assertEquals(1, host.backend.received(path).get("DepartmentId").getAsInt());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
    }
}
