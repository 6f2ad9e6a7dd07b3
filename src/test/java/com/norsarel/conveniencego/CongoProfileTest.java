/*
 * Robolectric tests that drive the profile screens through Host's simulated system against a local
 * CongoServer. Each test resets the process-wide managers, opens the section, then opens My
 * Profile and works its tabs, dialogs and card forms. To check what was stored, a test resets the
 * singletons again and reopens the profile, so the values shown must come from storage rather than
 * from memory. The helpers openProfile, addCards and freshStart are static and not private.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.profile.activities.PaymentCardFormActivity;
import com.norsarel.conveniencego.profile.activities.ProfileActivity;
import com.norsarel.conveniencego.profile.activities.RewardCardFormActivity;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.profile.managers.RewardManager;
import com.norsarel.conveniencego.profile.managers.UserInformationManager;
import com.norsarel.conveniencego.profile.model.dao.UserInformationDatabaseDAO;
import com.norsarel.conveniencego.util.PCIValidator;
import com.solbetor.finder.Host;
import com.solbetor.finder.screens.CongoActivity;
import com.solbetor.finder.screens.CongoHandOverTest;

import congo.CongoServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** From the finder's Pay section (the SDK registered with the app's own configuration): the user profile kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class CongoProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * false turns off Host's printing of each screen's texts and dialogs.
     */
    private final Host host = new Host(false);
    private final CongoServer server = new CongoServer();
    /**
     * Assigned in setUp, because opening the section needs the host and server that the field
     * initializers create.
     */
    private CongoActivity section;

    /**
     * Declares Exception because the Host initializer above can throw IOException.
     */
    public CongoProfileTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        // Must run before the section opens, or managers left by an earlier test in the same JVM
        // would carry their cards and user over.
        freshStart(UserInformationManager.class);
        section = CongoHandOverTest.openSection(host, server);
    }

    @After
    public void tearDown() {
        // Host.stop destroys every screen and service and clears the application's static
        // instance; the server stops after it.
        host.stop();
        server.stop();
    }

    @Test
    public void opensTheProfileWithTheCompanyOfTheServer() throws Exception {
        ProfileActivity profile = openProfile(host, section);
        TabHost tabs = profile.findViewById(android.R.id.tabhost);
        // Each tab is registered under its title string as its tag, so the resolved string is what
        // getSpecByTag looks up.
        for (int tab : new int[] {R.string.congo_personal_tab_name, R.string.congo_rewards_tab_name, R.string.congo_payments_tab_name}) {
            assertNotNull(shadowOf(tabs).getSpecByTag(app.getString(tab)));
        }
        // The company comes from the server lookup that openProfile waits for, so this also checks
        // that the lookup completed.
        assertEquals("[Visa, MasterCard]", CongoContext.getInstance().getCompany().getPaymentNames().toString());
    }

    @Test
    public void savesPersonalInformation() throws Exception {
        ProfileActivity profile = openProfile(host, section);
        profile.findViewById(R.id.congo_profile_email_textview).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.emailEntry)).setText("not an address");
        // A text that is not an email address keeps the dialog open and puts the error text in its
        // message view.
        dialog.findViewById(R.id.okButton).performClick();
        assertEquals(app.getString(R.string.congo_please_use_valid_email),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        ((TextView) dialog.findViewById(R.id.emailEntry)).setText("jo@example.com");
        dialog.findViewById(R.id.okButton).performClick();
        // A valid address closes the dialog.
        assertFalse(dialog.isShowing());
        ((CompoundButton) profile.findViewById(R.id.congo_profile_check_autoEmail)).setChecked(true);

        // After the reset, the reopened profile can only show the email and checkbox by reading
        // them back from storage.
        profile = reopen(profile);
        assertEquals("jo@example.com", text(profile, R.id.congo_profile_email_textview));
        assertTrue(((CompoundButton) profile.findViewById(R.id.congo_profile_check_autoEmail)).isChecked());
        // Reads the stored record directly: the first record's name field holds the email.
        assertEquals("jo@example.com", new UserInformationDatabaseDAO(app, "EZMART").findAll().get(0).getName());
    }

    @Test
    public void addsAPaymentCardAndRefusesANumberThatFailsTheCheck() throws Exception {
        ProfileActivity profile = openProfile(host, section);
        Activity form = clickFooter(host, profile, 2, R.id.paymentCardList, PaymentCardFormActivity.class);
        assertEquals("Visa", text(form, R.id.congo_activity_payment_card_form_textView_cardType));
        type(form, R.id.congo_activity_payment_card_form_payment_editText_nickname, "Work");
        // Confirms the number fails the validator, so the refusal that follows comes from that
        // rule.
        assertFalse(PCIValidator.isValid("9111111111111111"));
        type(form, R.id.congo_activity_payment_card_form_editText_cardnumber, "9111111111111111");
        form.findViewById(R.id.congo_activity_payment_card_form_button_addCard).performClick();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.congo_title_invalid_payment), shadowOf(refused).getTitle().toString());
        // Dismissing the refusal leaves the form open for another try.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(form.isFinishing());
        type(form, R.id.congo_activity_payment_card_form_editText_cardnumber, "4111111111111111");
        form.findViewById(R.id.congo_activity_payment_card_form_button_addCard).performClick();
        // A finishing form means the card was accepted and saved.
        assertTrue(form.isFinishing());

        // Each card appears as its type and last four digits: 4111111111111111 ends in 1111,
        // giving "Visa x1111".
        assertEquals("[Visa x1111]", cards(reopen(profile), 2, R.id.paymentCardList).toString());
    }

    @Test
    public void addsARewardCard() throws Exception {
        ProfileActivity profile = openProfile(host, section);
        Activity form = clickFooter(host, profile, 1, R.id.rewardCardList, RewardCardFormActivity.class);
        assertEquals("EZ Rewards", text(form, R.id.congo_activity_reward_card_form_textView_cardType));
        type(form, R.id.congo_activity_reward_card_editText_nickname, "Mine");
        type(form, R.id.congo_activity_reward_card_editText_cardnumber, "600112345678");
        form.findViewById(R.id.congo_activity_reward_card_button_addCard).performClick();
        assertTrue(form.isFinishing());

        // 600112345678 ends in 5678, giving "EZ Rewards x5678".
        assertEquals("[EZ Rewards x5678]", cards(reopen(profile), 1, R.id.rewardCardList).toString());
    }

    /** The section's My Profile: the SDK looks the company up on its server, then opens the profile. */
    static ProfileActivity openProfile(Host host, CongoActivity section) throws Exception {
        Host.tap(section, "My Profile");
        // The SDK looks the company up on the server before showing the profile, so this allows up
        // to 20 seconds.
        ProfileActivity profile = host.runUntil(ProfileActivity.class, 20000);
        host.runUntil("shown", () -> true, 1000);
        return profile;
    }

    /** From the Pay section, adds a Visa card in the profile's payments tab (and a rewards card), then goes back. */
    static void addCards(Host host, CongoActivity section, boolean rewardsToo) throws Exception {
        ProfileActivity profile = openProfile(host, section);
        Activity form = clickFooter(host, profile, 2, R.id.paymentCardList, PaymentCardFormActivity.class);
        type(form, R.id.congo_activity_payment_card_form_payment_editText_nickname, "Work");
        type(form, R.id.congo_activity_payment_card_form_editText_cardnumber, "4111111111111111");
        form.findViewById(R.id.congo_activity_payment_card_form_button_addCard).performClick();
        // The form finishes after a save, and Host resumes the profile under it.
        host.runUntil(ProfileActivity.class, 5000);
        if (rewardsToo) {
            form = clickFooter(host, profile, 1, R.id.rewardCardList, RewardCardFormActivity.class);
            type(form, R.id.congo_activity_reward_card_editText_nickname, "Mine");
            type(form, R.id.congo_activity_reward_card_editText_cardnumber, "600112345678");
            form.findViewById(R.id.congo_activity_reward_card_button_addCard).performClick();
            host.runUntil(ProfileActivity.class, 5000);
        }
        // Going back from the profile returns to the section, which is what later steps of the
        // calling test expect.
        profile.onBackPressed();
        host.runUntil(CongoActivity.class, 5000);
    }

    // shows the tab, taps the "add" footer of its card list and returns the form it opens
    private static Activity clickFooter(Host host, Activity profile, int tab, int list, Class<? extends Activity> form) throws Exception {
        ((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // A tab's content may only be added once the main looper runs, so this steps the app until
        // the list exists.
        host.runUntil("the tab shows", () -> profile.findViewById(list) != null, 5000);
        ListView cards = profile.findViewById(list);
        // The add footer is the last item: with two cards and the footer, the count is 3 and the
        // footer is at 2.
        int footer = cards.getCount() - 1;
        // Builds the footer's view from the adapter and passes it with its position and id, as a
        // tap on that row would.
        cards.performItemClick(cards.getAdapter().getView(footer, null, cards), footer, cards.getItemIdAtPosition(footer));
        return host.runUntil(form, 5000);
    }

    // the app starts again (the SDK's managers are process-wide) and the profile is opened anew
    private ProfileActivity reopen(ProfileActivity profile) throws Exception {
        // Resets before going back, so the next openProfile starts with empty managers.
        freshStart(UserInformationManager.class);
        profile.onBackPressed();
        // Waits for the section to resume before tapping My Profile again.
        return openProfile(host, host.runUntil(CongoActivity.class, 5000));
    }

    /** Each test is a fresh start of the app: the SDK's managers and these singletons are process-wide. */
    static void freshStart(Class<?>... singletons) throws Exception {
        // The two card managers are cleared through their own reset methods.
        PaymentManager.reset();
        RewardManager.reset();
        for (Class<?> c : singletons) {
            // Any other singleton must have a static field named instance, or getDeclaredField
            // throws NoSuchFieldException and the test fails.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // With the static field nulled, the next getInstance call has to build a new object
            // and read from storage again.
            f.set(null, null);
        }
    }

    // the cards a tab lists
    private static List<String> cards(ProfileActivity profile, int tab, int list) {
        ((TabHost) profile.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Switching tabs queues work on the main looper, and idling it fills the list before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView cards = profile.findViewById(list);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cards.getCount(); i++) {
            // Positions whose item is null are skipped, so only rows with an item are reported.
            if (cards.getItemAtPosition(i) != null) shown.add(cards.getItemAtPosition(i).toString());
        }
        return shown;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
